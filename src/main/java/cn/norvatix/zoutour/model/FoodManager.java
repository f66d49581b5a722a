/*
 * Keeps one shared object that fetches a city's dishes, or one page of its restaurants, on a new
 * thread and delivers each answer to the registered listeners on the main thread. A refresh call
 * starts the request, and the matching listener list then receives the parsed data. Each listener
 * type has its own list, which ignores duplicates and is locked while listeners are added or
 * removed.
 */
package cn.norvatix.zoutour.model;

import android.content.Context;

import cn.norvatix.zoutour.model.food.DishesSearchResponse;
import cn.norvatix.zoutour.model.food.RestaurantResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Singleton that loads the dishes (food tags) and the restaurants of a city and hands each result
 * to its listeners on the main thread.
 */
public class FoodManager {

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static FoodManager instance = null;

    private ApiManager mApiManagerV2;

    /**
     * Set when a dishes response arrives, just before the listeners run.
     */
    public boolean mFoodFlag = false;

    private ArrayList<IFoodListListener> mFoodListListeners;
    private ArrayList<IRestaurantsListener> mRestaurantsListeners;
    private ArrayList<INearbyRestaurantsListener> mNearbyRestaurantsListeners;

    /**
     * The context is accepted but not kept, so the singleton holds no activity.
     */
    private FoodManager(Context context) {
        mApiManagerV2 = new ApiManager("2");
        mFoodListListeners = new ArrayList<>();
        mRestaurantsListeners = new ArrayList<>();
        mNearbyRestaurantsListeners = new ArrayList<>();
    }

    public static FoodManager getInstance(Context context) {
        if (instance == null) {
            instance = new FoodManager(context);
        }
        return instance;
    }

    public void refreshDishesSearch(String countryCode, String cityCode, String name, int page) {
        Observable<DishesSearchResponse> observable = mApiManagerV2.getDishesSearch(countryCode, cityCode, name, page);
        // subscribeOn puts the network call on a new thread; observeOn brings the answer back to
        // the main thread, where listeners may update views.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DishesSearchResponse>() {
                    @Override
                    public void call(DishesSearchResponse dishesSearchResponse) {
                        // Stays true once set; no method here resets it.
                        mFoodFlag = true;
                        foodListChanged(dishesSearchResponse.getData());
                    }
                });
    }

    /**
     * One page of a city's restaurants with the given dish tag.
     */
    public void refreshRestaurants(String cityCode, float score, String tag, int page) {
        // Uses the same thread hand-off as the dishes search; score, tag and page go to the API
        // unchanged.
        Observable<RestaurantResponse> observable = mApiManagerV2.getRestaurantData(cityCode, score, tag, page);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RestaurantResponse>() {
                    @Override
                    public void call(RestaurantResponse restaurantResponse) {
                        restaurantsChanged(restaurantResponse.getData());
                    }
                });
    }

    /**
     * Runs on the main thread and passes every listener the same list object, so a change one
     * listener makes is seen by the next.
     */
    private void foodListChanged(List<DishesSearchResponse.Dishes> dishes) {
        for (IFoodListListener listener : mFoodListListeners) {
            listener.foodListChanged(dishes);
        }
    }

    private void restaurantsChanged(List<RestaurantResponse.Restaurant> restaurants) {
        for (IRestaurantsListener listener : mRestaurantsListeners) {
            listener.restaurantsChanged(restaurants);
        }
    }

    /**
     * A listener already present is not added again, so it is called once per answer.
     */
    public void registerFoodListener(IFoodListListener listener) {
        synchronized (mFoodListListeners) {
            if (!mFoodListListeners.contains(listener)) {
                mFoodListListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void unregisterFoodListener(IFoodListListener listener) {
        synchronized (mFoodListListeners) {
            mFoodListListeners.remove(listener);
        }
    }

    /**
     * Same duplicate rule as the food listeners, locking the restaurants list.
     */
    public void registerRestaurantsListener(IRestaurantsListener listener) {
        synchronized (mRestaurantsListeners) {
            if (!mRestaurantsListeners.contains(listener)) {
                mRestaurantsListeners.add(listener);
            }
        }
    }

    public void unregisterRestaurantsListener(IRestaurantsListener listener) {
        synchronized (mRestaurantsListeners) {
            mRestaurantsListeners.remove(listener);
        }
    }

    public void registerNearbyRestaurantsListener(INearbyRestaurantsListener listener) {
        synchronized (mNearbyRestaurantsListeners) {
            if (!mNearbyRestaurantsListeners.contains(listener)) {
                mNearbyRestaurantsListeners.add(listener);
            }
        }
    }

    public void unregisterNearbyRestaurantsListener(INearbyRestaurantsListener listener) {
        synchronized (mNearbyRestaurantsListeners) {
            mNearbyRestaurantsListeners.remove(listener);
        }
    }

    /**
     * Receives the dishes of each refreshDishesSearch answer.
     */
    public interface IFoodListListener {
        void foodListChanged(List<DishesSearchResponse.Dishes> dishes);
    }

    /**
     * Receives one page of restaurants per refreshRestaurants answer; pages are not merged here.
     */
    public interface IRestaurantsListener {
        void restaurantsChanged(List<RestaurantResponse.Restaurant> restaurants);
    }

    public interface INearbyRestaurantsListener {
        void nearbyRestaurantsChanged(List<RestaurantResponse.Restaurant> restaurants);
    }
}
