/*
 * Lists the current user's friends and lets them send a WeChat invitation carrying a web link
 * tagged with their user id. Once the activity exists, the fragment attaches a WeixinFriendAdapter
 * and asks FriendsManager for friends using the user's token. Friend lists come back through
 * friendsUpdateChanged, which reaches this fragment only between onResume and onPause, and are
 * pushed into the adapter. The OK button checks the current user's id and name, then goToWeixin
 * checks the WeChat app, builds a webpage message with one of three thumbnails and sends it to a
 * chat.
 */
package cn.norvatix.zoutour.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.WeixinFriendAdapter;
import cn.norvatix.zoutour.model.FriendsManager;
import cn.norvatix.zoutour.model.friends.FriendsItem;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SocialFriendWeixinPageFragment extends ListFragment implements
		FriendsManager.IFriendsUpdateListerner {

	private static final String TAG = SocialFriendWeixinPageFragment.class
			.getName();
	private Button mOkBtn = null;
	private WeixinFriendAdapter mAdapter = null;
	private UserManager userManager = null;
	private FriendsManager mFriendsManager = null;
	private User mUser = null;
	private ArrayList<FriendsItem> mList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.socialfriend_inviteweixin_list_fragment, container, false);
		mOkBtn = (Button) view.findViewById(R.id.inviteWeixinBtn);
		// The listener is a field initialiser, so it is already set by the time the view is
		// inflated here.
		mOkBtn.setOnClickListener(mOkButtonListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/**
		 * 为列表添加适配器
		 */
		
		mAdapter = new WeixinFriendAdapter(getActivity());
		setListAdapter(mAdapter);

		userManager = UserManager.getInstance(getActivity());
		mUser = userManager.getmCurrentUser();
		mFriendsManager = FriendsManager.getInstance(getActivity());
		// The return value is not used; this fragment receives friend lists only through
		// friendsUpdateChanged.
		mFriendsManager.getFriends(mUser.getmToken(), 1);

		Log.d(TAG, "onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so no updates reach this fragment while it is
		// paused; mFriendsManager is already set because onActivityCreated runs before onResume.
		mFriendsManager.registerFriendsUpdateListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mFriendsManager.unregisterFriendsUpdateListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void friendsUpdateChanged(ArrayList<FriendsItem> friendsItems) {
		setData(friendsItems);
	}

	/**
	 * Copies each FriendsItem into an Object list for the adapter; data passed before
	 * onActivityCreated has created the adapter is dropped.
	 */
	public void setData(ArrayList<FriendsItem> data) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (Object l : data) {
			list.add(l);
		}
		if (mAdapter != null) {
			mAdapter.setList(list);
		}
	}

	private View.OnClickListener mOkButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("WeixinPageFragment", "mOkBtn click");
			UserManager userManager = UserManager.getInstance(getActivity());
			User user = userManager.getmCurrentUser();
			String userid = user.getmUserId();
			String name = user.getName();
			Log.d(TAG, "userid: " + userid);
			Log.d(TAG, "name: " + name);
			// The id is checked before the name, so a signed-out user sees only the login prompt
			// and nothing is sent; an empty string counts as missing.
			if (userid == null || userid.length() <= 0) {
				showPrompt(getActivity(), "请登录后发送邀请^_^");
				return;
			}
			if (name == null || name.length() <= 0) {
				showPrompt(getActivity(), "无法获取当前用户名^_^");
				return;
			}
			goToWeixin(userid, name);
		}
	};

	/**
	 * Encodes the bitmap as PNG, where the quality value of 100 has no effect because PNG is
	 * lossless; with needRecycle true the bitmap is recycled after compressing, so the caller must
	 * not use it again.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		// The bytes are taken before close, and closing a ByteArrayOutputStream does not affect
		// them.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "result length: " + result.length);
		return result;
	}

	// 微信SDK
	private IWXAPI wxApi;
	/**
	 * A new API object is created on every click; each failed check shows a dialog and returns
	 * before registering or sending.
	 */
	private void goToWeixin(String userid, String name) {
		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID",
				false);

		if (!wxApi.isWXAppInstalled()) {
			showPrompt(getActivity(), "您尚未安装微信！");
			return;
		}

		if (!wxApi.isWXAppSupportAPI()) {
			showPrompt(getActivity(), "您的微信版本不支持当前邀请功能！");
			return;
		}
		
		// 将应用的APP_ID注册到微信
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// The sender's user id is appended as the user_id query parameter of the shared link.
		webpage.webpageUrl = "http://share.example/new/share150727.html?user_id=" + userid;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "走啊，一起看世界";
		msg.description = "你的好友" + name
				+ "在\"走啊\"邀请你一起去旅行，赶快加入他，一起走啊！";

		// Picks a thumbnail from the clock: a millisecond value whose remainder by 3 is 2 falls
		// through to the else branch and uses img_03.
		long idx = System.currentTimeMillis() % 3;
		Log.d(TAG, "idx == " + idx);
		Bitmap thumb;
		if (idx == 0) {
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_01);
		} else if (idx == 1) {
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_02);
		} else {
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_03);
		}

		// True recycles the decoded thumbnail once encoded, since only its bytes are sent.
		msg.thumbData = bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends the message to a chat conversation.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}
	
	/**
	 * Shows a single-button dialog through the activity's framework FragmentManager, tagged with
	 * TAG.
	 */
	private void showPrompt(Activity activity, String sendStr) {
		AlertDialogSinglebtnFragment msgUserManagerDialog = AlertDialogSinglebtnFragment
				.newInstance("邀请信息", sendStr, "确定");
		msgUserManagerDialog.show(activity.getFragmentManager(), TAG);
	}
	
	/**
	 * Builds a request id from the type and the current time: "webpage" at 1234 ms gives
	 * "webpage1234"; a null type yields only the time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
