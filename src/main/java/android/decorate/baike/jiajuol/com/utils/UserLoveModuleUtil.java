/*
 * Toggles a user's favorite on a decoration case or a photo set shown in a list, keeping the
 * server, the on-device loved-id store and the item's count in step. Each overload reads the item
 * at the tapped position and asks SubjectLoveSPUtil or PhotoLoveSPUtil whether its id is already
 * loved, which picks "del" or "add". It then sends that choice through
 * DecorationBiz.operateUserFavoriteList, and the clicked view stays disabled until the Subscriber
 * gets onCompleted or onError. A "1000" reply applies the change locally, posts the id with its
 * new count on the default EventBus and logs an analytics event under pageId. A "1004" reply opens
 * LoginActivity, and any other code shows the server's description as a toast.
 */
package android.decorate.baike.jiajuol.com.utils;

import android.content.Context;
import android.decorate.baike.jiajuol.com.bean.BaseResponse;
import android.decorate.baike.jiajuol.com.bean.DecorationCase;
import android.decorate.baike.jiajuol.com.bean.ImageModel;
import android.decorate.baike.jiajuol.com.callback.CountMap;
import android.decorate.baike.jiajuol.com.callback.ParamMap;
import android.decorate.baike.jiajuol.com.net.DecorationBiz;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.PhotoListAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseListAdapter2;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseGridAdapter;
import android.decorate.baike.jiajuol.com.pages.adapter.CaseBaseAdapter;
import android.decorate.baike.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.baike.jiajuol.com.view.photoview.GalleryLibraryRecyclerAdpter;
import android.view.View;

import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Stateless holder of static overloads that share one flow and differ mainly in the adapter they
 * read from, the request type ("1" for cases, "2" for photos) and the EventBus class posted
 * (ParamMap for cases, CountMap for photos).
 */
public class UserLoveModuleUtil {


    /**
     * 操作精彩案例收藏
     *
     * @param index 精彩案例 被点击的 position
     */
    public static void operateCaseFav(final Context context, final View view, final CaseListAdapter caseAdapter, final int index, final
    String pageId) {
        // Disabling the view first keeps repeat taps from sending a second request while this one
        // is pending; onCompleted and onError both turn it back on.
        view.setEnabled(false);
        final Map<String, String> params = new HashMap<>();
        // The action comes from the local loved-id store, not from the server: an id already
        // stored sends "del", otherwise "add".
        boolean isSelected = SubjectLoveSPUtil.isSubjectLoved(context,
                caseAdapter.getItem(index).getId());
        params.put("action", isSelected ? "del" : "add");
        // Type "1" marks a case in the favorite request; the photo overloads send "2".
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(index).getId());

        // Built now but sent with the "collection_case" event only after a "1000" reply; its
        // "type" mirrors the request action.
        final AnalyEventMap eventCollection = new AnalyEventMap();
        eventCollection.put("id", caseAdapter.getItem(index).getId());
        eventCollection.put("type",params.get("action"));
        // The request is asynchronous, and the callbacks below read caseAdapter.getItem(index)
        // again when the response arrives, so the adapter must still hold the same item at that
        // position by then.
        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList
                (params, new Subscriber<BaseResponse>() {
                    // On success RxJava delivers onNext before onCompleted, so the view is
                    // re-enabled only after the count and the store have been updated.
                    public void onCompleted() {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the count, the loved-id store and the adapter
                        // untouched; only the view is re-enabled and a network error toast is
                        // shown.
                        view.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only "1000" applies the toggle; comparing from the literal means a null
                        // code falls through to the other branches instead of throwing.
                        if ("1000".equals(baseResponse.getCode())) {
                            if ("add".equals(params.get("action"))) {
                                // For example a count of 5 becomes 6 and the id is added to the
                                // store, so the next tap on the same item sends "del".
                                int fav = caseAdapter.getItem(index).getFavorite_num() + 1;
                                caseAdapter.getItem(index).setFavorite_num(fav);
                                SubjectLoveSPUtil.putOneSubject(context, params.get
                                        ("collect_id"));
                            } else {
                                // Removing clamps at zero: a count of 3 becomes 2, while a count
                                // of 0 gives -1 here and is stored as 0.
                                int unfav = caseAdapter.getItem(index).getFavorite_num() - 1;
                                caseAdapter.getItem(index).setFavorite_num(unfav <= 0 ? 0 : unfav);
                                SubjectLoveSPUtil.removeOneSubject(context, params.get
                                        ("collect_id"));
                            }
                            // Anything registered on the default EventBus for ParamMap receives a
                            // one-entry map from the case id to its count after the change, for
                            // example {id: 6}.
                            Map<String, Integer> map = new HashMap<>();
                            map.put(params.get("collect_id"), caseAdapter.getItem(index).getFavorite_num());
                            EventBus.getDefault().post(new ParamMap(map));
                            AnalyzeAgent.getInstance().onCustomEvent("collection_case",pageId,eventCollection);
                            // Notifying comes last, after the count and the store changed, so
                            // rebound rows read the new values.
                            caseAdapter.notifyDataSetChanged();
                        } else if ("1004".equals(baseResponse.getCode())) {
                            // Code "1004" opens the login screen and changes nothing locally; the
                            // toggle is not retried after login.
                            LoginActivity.start(context);
                        } else {
                            // Any other code shows the server's description and leaves the count
                            // and the store as they were.
                            ToastView.showAutoDismiss(context.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }


    /**
     * 操作图集收藏
     */
    public static void operatePhotoFav(final Context mContext, final View view, final PhotoListAdapter adapter, final int index, final
    String pageId) {
        // Same flow as the case overloads, but keyed by PhotoLoveSPUtil and reading the item
        // through adapter.getData().get(index).
        view.setEnabled(false);
        final Map<String, String> params = new HashMap<>();

        boolean isSelected = PhotoLoveSPUtil.isPhotoLoved(mContext, adapter.getData().get(index).getId());
        params.put("action", isSelected ? "del" : "add");
        // Type "2" marks a photo set; the case overloads send "1".
        params.put("type", "2");
        params.put("collect_id", adapter.getData().get(index).getId());

        final AnalyEventMap eventCollection = new AnalyEventMap();
        eventCollection.put("id", adapter.getData().get(index).getId());
        eventCollection.put("type",params.get("action"));

        // Here the given context goes to DecorationBiz.getInstance directly, whereas the case
        // overloads pass its application context.
        DecorationBiz.getInstance(mContext).operateUserFavoriteList
                (params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if ("1000".equals(baseResponse.getCode())) {
                            if ("add".equals(params.get("action"))) {
                                // Adding stores the id first and then raises the count by one, for
                                // example 2 becomes 3.
                                PhotoLoveSPUtil.putOnePhoto(mContext, params.get("collect_id"));
                                int fav = adapter.getData().get(index).getFavorite_num() + 1;
                                adapter.getData().get(index).setFavorite_num(fav);
                            } else {
                                PhotoLoveSPUtil.removeOnePhoto(mContext, params.get("collect_id"));
                                // Clamped like the case path, so a count of 0 stays 0.
                                int unfav = adapter.getData().get(index).getFavorite_num() - 1;
                                adapter.getData().get(index).setFavorite_num(unfav <= 0 ? 0 : unfav);
                            }
                            // Carries the photo id with its count after the change above.
                            Map<String, Integer> map = new HashMap<>();
                            map.put(params.get("collect_id"), adapter.getData().get(index).getFavorite_num());
                            // Photos post CountMap rather than ParamMap, so only CountMap
                            // subscribers see this change.
                            EventBus.getDefault().post(new CountMap(map));
                            AnalyzeAgent.getInstance().onCustomEvent("collection_photo",pageId,eventCollection);
                            adapter.notifyDataSetChanged();
                        } else if ("1004".equals(baseResponse.getCode())) {
                            LoginActivity.start(mContext);
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }


    /**
     * 操作图集收藏
     */
    public static void operatePhotoFav(final Context mContext, final View view, final GalleryLibraryRecyclerAdpter adapter, final int index, final
    String pageId) {
        // Same flow as the PhotoListAdapter overload, reading the items from a
        // GalleryLibraryRecyclerAdpter instead.
        view.setEnabled(false);
        final Map<String, String> params = new HashMap<>();

        // Both photo overloads share one PhotoLoveSPUtil store, so a toggle made through either
        // one flips the action the other sends for that id.
        boolean isSelected = PhotoLoveSPUtil.isPhotoLoved(mContext, adapter.getData().get(index).getId());
        params.put("action", isSelected ? "del" : "add");
        params.put("type", "2");
        params.put("collect_id", adapter.getData().get(index).getId());

        final AnalyEventMap eventCollection = new AnalyEventMap();
        eventCollection.put("id", adapter.getData().get(index).getId());
        eventCollection.put("type",params.get("action"));

        DecorationBiz.getInstance(mContext).operateUserFavoriteList
                (params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // On "1000" the gallery item's count and the store change together, then
                        // CountMap and the "collection_photo" event go out as in the other photo
                        // overload.
                        if ("1000".equals(baseResponse.getCode())) {
                            if ("add".equals(params.get("action"))) {
                                PhotoLoveSPUtil.putOnePhoto(mContext, params.get("collect_id"));
                                int fav = adapter.getData().get(index).getFavorite_num() + 1;
                                adapter.getData().get(index).setFavorite_num(fav);
                            } else {
                                PhotoLoveSPUtil.removeOnePhoto(mContext, params.get("collect_id"));
                                int unfav = adapter.getData().get(index).getFavorite_num() - 1;
                                adapter.getData().get(index).setFavorite_num(unfav <= 0 ? 0 : unfav);
                            }
                            // Carries the photo id with its count after the change above.
                            Map<String, Integer> map = new HashMap<>();
                            map.put(params.get("collect_id"), adapter.getData().get(index).getFavorite_num());
                            EventBus.getDefault().post(new CountMap(map));
                            AnalyzeAgent.getInstance().onCustomEvent("collection_photo",pageId,eventCollection);
                            adapter.notifyDataSetChanged();
                        } else if ("1004".equals(baseResponse.getCode())) {
                            // A "1004" reply opens login without touching the store or the count.
                            LoginActivity.start(mContext);
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }


    /**
     * 操作精彩案例收藏
     */
    public static void operateCaseFav(final Context context, final View view, final CaseListAdapter2 caseAdapter, final int index, final
    String pageId) {
        // Same case flow as the CaseListAdapter overload; the request id and the counts come from
        // getItem(index).
        view.setEnabled(false);
        final Map<String, String> params = new HashMap<>();
        // Every case overload reads and writes the same SubjectLoveSPUtil store, so the add or del
        // choice agrees across these adapters for one id.
        boolean isSelected = SubjectLoveSPUtil.isSubjectLoved(context,
                caseAdapter.getItem(index).getId());
        params.put("action", isSelected ? "del" : "add");
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(index).getId());

        final AnalyEventMap eventCollection = new AnalyEventMap();
        // The analytics id is read from getData(), while the request id comes from getItem.
        eventCollection.put("id", caseAdapter.getData().get(index).getId());
        eventCollection.put("type",params.get("action"));

        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList
                (params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if ("1000".equals(baseResponse.getCode())) {
                            if ("add".equals(params.get("action"))) {
                                int fav = caseAdapter.getItem(index).getFavorite_num() + 1;
                                caseAdapter.getItem(index).setFavorite_num(fav);
                                SubjectLoveSPUtil.putOneSubject(context, params.get
                                        ("collect_id"));
                            } else {
                                // For example a count of 1 becomes 0 and the id leaves the store,
                                // so the next tap sends "add".
                                int unfav = caseAdapter.getItem(index).getFavorite_num() - 1;
                                caseAdapter.getItem(index).setFavorite_num(unfav <= 0 ? 0 : unfav);
                                SubjectLoveSPUtil.removeOneSubject(context, params.get
                                        ("collect_id"));
                            }
                            Map<String, Integer> map = new HashMap<>();
                            map.put(params.get("collect_id"), caseAdapter.getItem(index).getFavorite_num());
                            // The adapter is not notified here; the count is changed on the item
                            // in place and reaches other code through this ParamMap post.
                            EventBus.getDefault().post(new ParamMap(map));
                            AnalyzeAgent.getInstance().onCustomEvent("collection_case",pageId,eventCollection);
                        } else if ("1004".equals(baseResponse.getCode())) {
                            // Login is started with the caller's context, as in the other
                            // overloads.
                            LoginActivity.start(context);
                        } else {
                            ToastView.showAutoDismiss(context.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }


    /**
     * 操作精彩案例收藏
     */
    public static void operateCaseFav(final Context context, final View view, final CaseGridAdapter caseAdapter, final int index, final
    String pageId) {
        // Same case flow for a CaseGridAdapter; like the CaseListAdapter2 overload, it reads the
        // analytics id through getData() and does not notify the adapter after a change.
        view.setEnabled(false);
        final Map<String, String> params = new HashMap<>();
        boolean isSelected = SubjectLoveSPUtil.isSubjectLoved(context,
                caseAdapter.getItem(index).getId());
        // An id already in the store sends "del" even if the grid shows another state, since only
        // the store is consulted.
        params.put("action", isSelected ? "del" : "add");
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(index).getId());

        final AnalyEventMap eventCollection = new AnalyEventMap();
        // The analytics id is read from getData(), while the request id comes from getItem.
        eventCollection.put("id", caseAdapter.getData().get(index).getId());
        eventCollection.put("type",params.get("action"));

        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList
                (params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if ("1000".equals(baseResponse.getCode())) {
                            if ("add".equals(params.get("action"))) {
                                int fav = caseAdapter.getItem(index).getFavorite_num() + 1;
                                caseAdapter.getItem(index).setFavorite_num(fav);
                                SubjectLoveSPUtil.putOneSubject(context, params.get
                                        ("collect_id"));
                            } else {
                                int unfav = caseAdapter.getItem(index).getFavorite_num() - 1;
                                // Clamped so the count never goes below 0.
                                caseAdapter.getItem(index).setFavorite_num(unfav <= 0 ? 0 : unfav);
                                SubjectLoveSPUtil.removeOneSubject(context, params.get
                                        ("collect_id"));
                            }
                            Map<String, Integer> map = new HashMap<>();
                            map.put(params.get("collect_id"), caseAdapter.getItem(index).getFavorite_num());
                            // Posts the case id with its updated count for ParamMap subscribers.
                            EventBus.getDefault().post(new ParamMap(map));
                            AnalyzeAgent.getInstance().onCustomEvent("collection_case",pageId,eventCollection);
                        } else if ("1004".equals(baseResponse.getCode())) {
                            LoginActivity.start(context);
                        } else {
                            ToastView.showAutoDismiss(context.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }


    /**
     * 操作精彩案例收藏
     */
    public static void operateCaseFav(final Context context, final View view, final CaseBaseAdapter caseAdapter, final int index, final
    String pageId) {
        // Same case flow for a CaseBaseAdapter, with the request id from getItem(index) and the
        // analytics id from getData().
        view.setEnabled(false);
        final Map<String, String> params = new HashMap<>();
        boolean isSelected = SubjectLoveSPUtil.isSubjectLoved(context,
                caseAdapter.getItem(index).getId());
        params.put("action", isSelected ? "del" : "add");
        params.put("type", "1");
        params.put("collect_id", caseAdapter.getItem(index).getId());

        final AnalyEventMap eventCollection = new AnalyEventMap();
        // The analytics id is read from getData(), while the request id comes from getItem.
        eventCollection.put("id", caseAdapter.getData().get(index).getId());
        // The analytics "type" holds the same "add" or "del" that goes into the request.
        eventCollection.put("type",params.get("action"));

        DecorationBiz.getInstance(context.getApplicationContext()).operateUserFavoriteList
                (params, new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if ("1000".equals(baseResponse.getCode())) {
                            if ("add".equals(params.get("action"))) {
                                int fav = caseAdapter.getItem(index).getFavorite_num() + 1;
                                caseAdapter.getItem(index).setFavorite_num(fav);
                                SubjectLoveSPUtil.putOneSubject(context, params.get
                                        ("collect_id"));
                            } else {
                                int unfav = caseAdapter.getItem(index).getFavorite_num() - 1;
                                // A count of 0 stays 0 after a removal; higher counts drop by one.
                                caseAdapter.getItem(index).setFavorite_num(unfav <= 0 ? 0 : unfav);
                                SubjectLoveSPUtil.removeOneSubject(context, params.get
                                        ("collect_id"));
                            }
                            Map<String, Integer> map = new HashMap<>();
                            map.put(params.get("collect_id"), caseAdapter.getItem(index).getFavorite_num());
                            EventBus.getDefault().post(new ParamMap(map));
                            // Logged only on "1000", so failed or login-redirected toggles send no
                            // "collection_case" event.
                            AnalyzeAgent.getInstance().onCustomEvent("collection_case",pageId,eventCollection);
                        } else if ("1004".equals(baseResponse.getCode())) {
                            LoginActivity.start(context);
                        } else {
                            // Other codes show the server's description; the view is re-enabled by
                            // onCompleted afterwards.
                            ToastView.showAutoDismiss(context.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }
}
