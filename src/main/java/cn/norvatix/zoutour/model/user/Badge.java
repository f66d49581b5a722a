package cn.norvatix.zoutour.model.user;

/**
 *
 * 用户徽章类
 *
 */

public class Badge {

}
