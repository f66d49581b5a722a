/*
 * Wraps a set of journey-planning server calls made through one ApiManager and passes each reply
 * on to listeners. Each public request method gets an Observable from the ApiManager, runs it on a
 * new thread, switches to the Android main thread, and hands the response to a private notify
 * method. That method calls every listener in the matching list in the order it was registered.
 * There is one listener list per request kind, so a listener only hears replies for the kind it
 * registered for. Callers get the shared instance from getInstance, and a listener must be
 * registered before a reply arrives to receive it.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.trip.GetRouteResponse;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLineResponseV2;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** TripManager for trip
 * 
 *
 */
public class TripManager {

	/**
	 * Log tag passed to Util.logFailure together with each request method's name, so a failure is
	 * reported under this class and that method.
	 */
	private static final String TAG = Util.generateTAG(TripManager.class);
	
	/**
	 * There is one list per request kind. Each list is created empty in the constructor and only
	 * changes through its register and unregister methods, which lock on the list itself.
	 */
	private ArrayList<ICreateJouneryListener> mCreateJouneryListeners;
	private ArrayList<IDeleteJouneryListener> mDeleteJouneryListeners;
	private ArrayList<IUpdataJouneryListener> mUpdataJouneryListeners;
	private ArrayList<IGetJourneyListener> mGetJouneryListeners;
	private ArrayList<IGetJourneyListListener> mGetJouneryListListeners;
	private ArrayList<IAutoJourneyPlanListener> mAutoJouneryPlanListeners;
	private ArrayList<IGetRoutesListener> mGetRoutesListeners;
	private ArrayList<IGetRecommendJourneyLineListListener> mGetRecommendJourneyLineListListeners;
	private ArrayList<IGetRecommendJourneyLineDetailListener> mGetRecommendJourneyLineDetailListeners;
	
	/**
	 * Single shared instance, created lazily by getInstance and never reset in this class.
	 */
	private static TripManager instance = null;
	
	private ApiManager mApiManagerV2;
	private Context mContext;
	
	/**
	 * Returns the shared instance and builds it on the first call. Only the Context given on that
	 * first call is kept; later arguments are ignored. For example, calling first with an Activity
	 * and later with the Application leaves the Activity stored.
	 */
	public static TripManager getInstance(Context context) {
		if (instance == null) 
			instance = new TripManager(context);
		return instance;
	}
	
	private TripManager(Context context) {
		mContext = context;
		
		// Every request in this class goes through this one ApiManager, built with the argument
		// "2".
		mApiManagerV2 = new ApiManager("2");
		mCreateJouneryListeners = new ArrayList<ICreateJouneryListener>();
		mDeleteJouneryListeners = new ArrayList<IDeleteJouneryListener>();
		mUpdataJouneryListeners = new ArrayList<IUpdataJouneryListener>();
		mGetJouneryListeners = new ArrayList<IGetJourneyListener>();
		mGetJouneryListListeners = new ArrayList<IGetJourneyListListener>();
		mAutoJouneryPlanListeners = new ArrayList<IAutoJourneyPlanListener>();
		mGetRoutesListeners = new ArrayList<TripManager.IGetRoutesListener>();
		mGetRecommendJourneyLineListListeners = new ArrayList<IGetRecommendJourneyLineListListener>();
		mGetRecommendJourneyLineDetailListeners = new ArrayList<IGetRecommendJourneyLineDetailListener>();
	}
	
	/**
	 * createJouneryPlan
	 * 
	 * @param access_token
	 * @param name
	 */
	public void createJouneryPlan(String access_token, String name, String image, String country_code, String schedule) {
		// The arguments go to the ApiManager unchanged. No null or empty checks happen here.
		Observable<JourneyResponseV2> observable = mApiManagerV2.createJourneyPlan(access_token, name, image, country_code, schedule);

		// subscribeOn runs the request on a fresh thread for each call, and observeOn delivers the
		// result on the main thread, so listener code runs on the UI thread.
		observable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<JourneyResponseV2>() {

					// Only the success value reaches the listeners. An error from the Observable is
					// only logged. The subscription is not kept, so a request cannot be cancelled
					// once sent.
					@Override
					public void call(JourneyResponseV2 response) {
						creatJouneryChanged(response);
					}
				}, Util.logFailure(TAG, "createJouneryPlan"));

	}
	
	/**
	 * deleteJouneryPlan
	 * 
	 * @param access_token
	 * @param id    journey's id
	 */
	public void deleteJouneryPlan(String access_token, int id) {
		// The id is sent as given, and listeners get whatever response comes back. No local list
		// of journeys is changed here.
		Observable<JourneyResponseV2> observable = mApiManagerV2.deleteJourneyPlan(access_token, id);

		observable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<JourneyResponseV2>() {

					@Override
					public void call(JourneyResponseV2 response) {
						deleteJouneryChanged(response);
					}
				}, Util.logFailure(TAG, "deleteJouneryPlan"));

	}
	
	/**
	 * updataJouneryPlan
	 * 
	 * @param access_token
	 * @param id    journey's id
	 * @param name
	 */
	public void updataJouneryPlan(String access_token, int id, String name, String image, String country_code, String schedule) {
		// The id and all four fields are passed on together. This method keeps no earlier values
		// to fill in fields the caller leaves null.
		Observable<JourneyResponseV2> observable = mApiManagerV2.updataJourneyPlan(access_token, id, name, image, country_code, schedule);

		observable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<JourneyResponseV2>() {

					@Override
					public void call(JourneyResponseV2 response) {
						updataJouneryChanged(response);
					}
				}, Util.logFailure(TAG, "updataJouneryPlan"));
	}
	
	/**
	 * getJouneryPlan
	 * 
	 * @param id    journey's id
	 */
	public void getJouneryPlan(int id) {
		// Unlike the other journey calls, this request sends no access token, only the id.
		Observable<JourneyResponseV2> observable = mApiManagerV2.getJourneyPlan(id);

		observable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<JourneyResponseV2>() {

					@Override
					public void call(JourneyResponseV2 response) {
						getJourneyChanged(response);
					}
				}, Util.logFailure(TAG, "getJouneryPlan"));
	}
	
	/**
	 * getJouneryList
	 * 
	 * @param access_token 
	 */
	public void getJouneryList(String access_token) {
		Observable<JourneyListResponseV2> observable = mApiManagerV2.getJourneyPlanList(access_token);

		observable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<JourneyListResponseV2>() {

					@Override
					public void call(JourneyListResponseV2 response) {
						getJourneyListChanged(response);
					}
				}, Util.logFailure(TAG, "getJouneryList"));
	}
	
	/**
	 * autoJouneryPlan
	 * 
	 * @param access_token
	 * @param journey_id       journey's id
	 * @param days_number      travel's days number
	 * @param food_interests   food interests
	 * @param hotel_interests  hotel interests
	 */
	public void autoJouneryPlan(String access_token, int journey_id, int days_number, String food_interests, String hotel_interests) {
		// days_number and the two interest strings are passed on untouched. The day count has no
		// range check here, so zero or negative values go out as given.
		Observable<JourneyResponseV2> observable = mApiManagerV2.autoJourneyPlan(access_token, journey_id, days_number, food_interests, hotel_interests);

		observable
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<JourneyResponseV2>() {

				@Override
				public void call(JourneyResponseV2 response) {
						autoJourneyPlantChanged(response);
				}
		}, Util.logFailure(TAG, "autoJouneryPlan"));
	}
	
	/**
	 * getRoutes
	 * 
	 * @param locations (the location latitude and longitude to get routes )
	 */
	public void getRoutes(String locations) {
		// The locations string is forwarded as a single value, in whatever format getRouteData
		// expects.
		Observable<GetRouteResponse> observable = mApiManagerV2.getRouteData(locations);

		observable
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<GetRouteResponse>() {

				@Override
				public void call(GetRouteResponse response) {
						getRouterChanged(response);
				}
		}, Util.logFailure(TAG, "getRoutes"));
	}
	
	/**
	 * getRecommendJourneyLineList
	 * 
	 * @param city_code    (recommend line's city code)
	 * @param page		  (recommend line's page)
	 * @param per_page    (recommend line's per_page)
	 */
	public void getRecommendJourneyLineList(String city_code, int page, int per_page) {
		// page and per_page are passed straight through. Replies for every page go to the same
		// listener list, and the response is not tagged with its request here, so a listener that
		// asks for two pages cannot tell from this class which request a reply answers.
		Observable<RecommendJourneyLinesResponse> observable = mApiManagerV2.getJournerData(city_code, page, per_page);

		observable
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<RecommendJourneyLinesResponse>() {

				@Override
				public void call(RecommendJourneyLinesResponse response) {
						getRecommendJourneyLineListChanged(response);
				}
		}, Util.logFailure(TAG, "getRecommendJourneyLineList"));
	}
	
	/**
	 * getRecommendJourneyLineDetail
	 * 
	 * @param id    (recommend line's id)
	 */
	public void getRecommendJourneyLineDetail(int id) {
		// The id is passed as given, and the reply goes only to listeners registered for line
		// details, not to those for the line list.
		Observable<RecommendJourneyLineResponseV2> observable = mApiManagerV2.get_journey_line_infoData(id);

		observable
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<RecommendJourneyLineResponseV2>() {

				@Override
				public void call(RecommendJourneyLineResponseV2 response) {
						getRecommendJourneyLineDetailChanged(response);
				}
		}, Util.logFailure(TAG, "getRecommendJourneyLineDetail"));
	}

	/**
	 * Runs on the main thread because of observeOn. The null check always passes, since the
	 * constructor fills every list and nothing here sets one to null. Listeners are called in
	 * registration order, and each one gets the same response object.
	 */
	private void creatJouneryChanged(JourneyResponseV2 data) {
		if (mCreateJouneryListeners != null) {
			for (ICreateJouneryListener listener : mCreateJouneryListeners) {
				listener.createJourneyChanged(data);
			}
		}
	}
	
	/**
	 * Same pattern as the create notifier, but over the delete listeners.
	 */
	private void deleteJouneryChanged(JourneyResponseV2 data) {
		if (mDeleteJouneryListeners != null) {
			for (IDeleteJouneryListener listener : mDeleteJouneryListeners) {
				listener.deleteJouneryChanged(data);
			}
		}
	}
	
	private void updataJouneryChanged(JourneyResponseV2 data) {
		if (mUpdataJouneryListeners != null) {
			for (IUpdataJouneryListener listener : mUpdataJouneryListeners) {
				listener.updateJourneyChanged(data);
			}
		}
	}
	
	private void getJourneyChanged(JourneyResponseV2 data) {
		if (mGetJouneryListeners != null) {
			for (IGetJourneyListener listener : mGetJouneryListeners) {
				listener.getJourneyChanged(data);
			}
		}
	}
	
	/**
	 * The whole list reply is handed over as one object, without being split into single journeys.
	 */
	private void getJourneyListChanged(JourneyListResponseV2 data) {
		if (mGetJouneryListListeners != null) {
			for (IGetJourneyListListener listener : mGetJouneryListListeners) {
				listener.getJourneyListChanged(data);
			}
		}
	}
	
	private void autoJourneyPlantChanged(JourneyResponseV2 data) {
		if (mAutoJouneryPlanListeners != null) {
			for (IAutoJourneyPlanListener listener : mAutoJouneryPlanListeners) {
				listener.autoJourneyPlanChanged(data);
			}
		}
	}
	
	/**
	 * Each route reply goes to every registered route listener, whichever caller made the request.
	 */
	private void getRouterChanged(GetRouteResponse data) {
		if (mGetRoutesListeners != null) {
			for (IGetRoutesListener listener : mGetRoutesListeners) {
				listener.getRoutesChanged(data);
			}
		}
	}
	
	private void getRecommendJourneyLineListChanged(RecommendJourneyLinesResponse data) {
		if (mGetRecommendJourneyLineListListeners != null) {
			for (IGetRecommendJourneyLineListListener listener : mGetRecommendJourneyLineListListeners) {
				listener.getRecommendJourneyLineListChanged(data);
			}
		}
	}
	
	/**
	 * Last of the notify methods. Like the others, it catches no exception thrown by a listener,
	 * so such an exception escapes into the subscriber.
	 */
	private void getRecommendJourneyLineDetailChanged(RecommendJourneyLineResponseV2 data) {
		if (mGetRecommendJourneyLineDetailListeners != null) {
			for (IGetRecommendJourneyLineDetailListener listener : mGetRecommendJourneyLineDetailListeners) {
				listener.getRecommendJourneyLineDetailChanged(data);
			}
		}
	}
	
	/**
	 * registerCreateJouneryListener
	 * 
	 * @param listener
	 */
	public void registerCreateJouneryListener(ICreateJouneryListener listener) {
		// Locks on the list so that two concurrent register calls cannot both pass the contains
		// check. Registering the same listener twice, judged by equals, leaves a single entry.
		synchronized (mCreateJouneryListeners) {
			if (!mCreateJouneryListeners.contains(listener)) {
				mCreateJouneryListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterCreateJouneryListener
	 * 
	 * @param listener
	 */
	public void unregisterCreateJouneryListener(ICreateJouneryListener listener) {
		// Removing a listener that was never registered does nothing. remove drops the first equal
		// entry, which is the only one because register blocks duplicates.
		synchronized (mCreateJouneryListeners) {
			if (mCreateJouneryListeners.contains(listener)) {
				mCreateJouneryListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerDeleteJouneryListener
	 * 
	 * @param listener
	 */
	public void registerDeleteJouneryListener(IDeleteJouneryListener listener) {
		// Same idempotent registration as for create listeners, but on the delete list.
		synchronized (mDeleteJouneryListeners) {
			if (!mDeleteJouneryListeners.contains(listener)) {
				mDeleteJouneryListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterDeleteJouneryListener
	 * 
	 * @param listener
	 */
	public void unregisterDeleteJouneryListener(IDeleteJouneryListener listener) {
		synchronized (mDeleteJouneryListeners) {
			if (mDeleteJouneryListeners.contains(listener)) {
				mDeleteJouneryListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerUpdataJouneryListener
	 * 
	 * @param listener
	 */
	public void registerUpdataJouneryListener(IUpdataJouneryListener listener) {
		// Registration goes through names spelled "Updata", while the listener method itself is
		// named updateJourneyChanged.
		synchronized (mUpdataJouneryListeners) {
			if (!mUpdataJouneryListeners.contains(listener)) {
				mUpdataJouneryListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterUpdataJouneryListener
	 * 
	 * @param listener
	 */
	public void unregisterUpdataJouneryListener(IUpdataJouneryListener listener) {
		synchronized (mUpdataJouneryListeners) {
			if (mUpdataJouneryListeners.contains(listener)) {
				mUpdataJouneryListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerGetJouneryListener
	 * 
	 * @param listener
	 */
	public void registerGetJouneryListener(IGetJourneyListener listener) {
		synchronized (mGetJouneryListeners) {
			if (!mGetJouneryListeners.contains(listener)) {
				mGetJouneryListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterGetJouneryListener
	 * 
	 * @param listener
	 */
	public void unregisterGetJouneryListener(IGetJourneyListener listener) {
		synchronized (mGetJouneryListeners) {
			if (mGetJouneryListeners.contains(listener)) {
				mGetJouneryListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerGetJouneryListListener
	 * 
	 * @param listener
	 */
	public void registerGetJouneryListListener(IGetJourneyListListener listener) {
		synchronized (mGetJouneryListListeners) {
			if (!mGetJouneryListListeners.contains(listener)) {
				mGetJouneryListListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterGetJouneryListListener
	 * 
	 * @param listener
	 */
	public void unregisterGetJouneryListListener(IGetJourneyListListener listener) {
		synchronized (mGetJouneryListListeners) {
			if (mGetJouneryListListeners.contains(listener)) {
				mGetJouneryListListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerAutoJouneryPlanListener
	 * 
	 * @param listener
	 */
	public void registerAutoJouneryPlanListener(IAutoJourneyPlanListener listener) {
		// An auto-plan listener only receives replies from autoJouneryPlan, not from
		// createJouneryPlan, even though both deliver the same response type.
		synchronized (mAutoJouneryPlanListeners) {
			if (!mAutoJouneryPlanListeners.contains(listener)) {
				mAutoJouneryPlanListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterAutoJouneryPlanListener
	 * 
	 * @param listener
	 */
	public void unregisterAutoJouneryPlanListener(IAutoJourneyPlanListener listener) {
		synchronized (mAutoJouneryPlanListeners) {
			if (mAutoJouneryPlanListeners.contains(listener)) {
				mAutoJouneryPlanListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerGetRoutesListener
	 * 
	 * @param listener
	 */
	public void registerGetRoutesListener(IGetRoutesListener listener) {
		synchronized (mGetRoutesListeners) {
			if (!mGetRoutesListeners.contains(listener)) {
				mGetRoutesListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterGetRoutesListener
	 * 
	 * @param listener
	 */
	public void unregisterGetRoutesListener(IGetRoutesListener listener) {
		synchronized (mGetRoutesListeners) {
			if (mGetRoutesListeners.contains(listener)) {
				mGetRoutesListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerGetRecommendJourneyLineListListener
	 * 
	 * @param listener
	 */
	public void registerGetRecommendJourneyLineListListener(IGetRecommendJourneyLineListListener listener) {
		synchronized (mGetRecommendJourneyLineListListeners) {
			if (!mGetRecommendJourneyLineListListeners.contains(listener)) {
				mGetRecommendJourneyLineListListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterGetRecommendJourneyLineListListener
	 * 
	 * @param listener
	 */
	public void unregisterGetRecommendJourneyLineListListener(IGetRecommendJourneyLineListListener listener) {
		synchronized (mGetRecommendJourneyLineListListeners) {
			if (mGetRecommendJourneyLineListListeners.contains(listener)) {
				mGetRecommendJourneyLineListListeners.remove(listener);
			}
		}
	}
	
	/**
	 * registerGetRecommendJourneyLineDetailListener
	 * 
	 * @param listener
	 */
	public void registerGetRecommendJourneyLineDetailListener(IGetRecommendJourneyLineDetailListener listener) {
		// Same add-once rule as the other register methods, applied to the line-detail list.
		synchronized (mGetRecommendJourneyLineDetailListeners) {
			if (!mGetRecommendJourneyLineDetailListeners.contains(listener)) {
				mGetRecommendJourneyLineDetailListeners.add(listener);
			}
		}
	}

	/**
	 * unregisterGetRecommendJourneyLineDetailListener
	 * 
	 * @param listener
	 */
	public void unregisterGetRecommendJourneyLineDetailListener(IGetRecommendJourneyLineDetailListener listener) {
		synchronized (mGetRecommendJourneyLineDetailListeners) {
			if (mGetRecommendJourneyLineDetailListeners.contains(listener)) {
				mGetRecommendJourneyLineDetailListeners.remove(listener);
			}
		}
	}
	
	/**
	 * Called once for each successful createJouneryPlan reply, on the main thread, for every
	 * listener registered at that moment. Failures never reach it.
	 */
	public interface ICreateJouneryListener {

		/**
		 * createJourneyChanged
		 * 
		 * @param data object for creating journey
		 */
		public void createJourneyChanged(JourneyResponseV2 data);
	}


	/**
	 * Receives deleteJouneryPlan replies, which use the same single-journey response type as
	 * create and update.
	 */
	public interface IDeleteJouneryListener {
		/**
		 * deleteJouneryChanged
		 * 
		 * @param data object for delete journey
		 */
		public void deleteJouneryChanged(JourneyResponseV2 data);
	}

	
	/**
	 * Receives updataJouneryPlan replies. Implementers provide updateJourneyChanged.
	 */
	public interface IUpdataJouneryListener {
		/**
		 * updateJourneyChanged
		 * 
		 * @param data object for update journey
		 */
		public void updateJourneyChanged(JourneyResponseV2 data);
	}
	
	/**
	 * Receives getJouneryPlan replies for whichever id was requested.
	 */
	public interface IGetJourneyListener {
		/**
		 * getJourneyChanged
		 * 
		 * @param data object for journey
		 */
		public void getJourneyChanged(JourneyResponseV2 data);
	}
	
	/**
	 * Receives the full getJouneryList reply as one object.
	 */
	public interface IGetJourneyListListener {
		/**
		 * getJourneyListChanged
		 * 
		 * @param data object for journey list
		 */
		public void getJourneyListChanged(JourneyListResponseV2 data);
	}
	
	/**
	 * Receives the journey returned by autoJouneryPlan.
	 */
	public interface IAutoJourneyPlanListener {
		/**
		 * autoJourneyPlanChanged
		 * 
		 * @param data object for auto journey
		 */
		public void autoJourneyPlanChanged(JourneyResponseV2 data);
	}
	
	/**
	 * Receives getRoutes replies.
	 */
	public interface IGetRoutesListener {
		/**
		 * getRoutesChanged
		 * 
		 * @param data object for routes
		 */
		public void getRoutesChanged(GetRouteResponse data);
	}
	
	/**
	 * Receives every page requested through getRecommendJourneyLineList.
	 */
	public interface IGetRecommendJourneyLineListListener {
		/**
		 * getRecommendJourneyLineListChanged
		 * 
		 * @param data object for recommend journey line list
		 */
		public void getRecommendJourneyLineListChanged(RecommendJourneyLinesResponse data);
	}
	
	/**
	 * Receives getRecommendJourneyLineDetail replies.
	 */
	public interface IGetRecommendJourneyLineDetailListener {
		/**
		 * getRecommendJourneyLineDetailChanged
		 * 
		 * @param data object for recommend journey line detail
		 */
		public void getRecommendJourneyLineDetailChanged(RecommendJourneyLineResponseV2 data);
	}
}
