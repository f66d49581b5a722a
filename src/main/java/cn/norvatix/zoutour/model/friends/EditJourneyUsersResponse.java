package cn.norvatix.zoutour.model.friends;

import cn.norvatix.zoutour.model.response.Response;

/**
 * Answer of edit_journey_users; nothing of it is read.
 */
public class EditJourneyUsersResponse extends Response {
}
