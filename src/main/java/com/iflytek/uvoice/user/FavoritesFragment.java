/*
 * Shows the signed-in user's favorited works as a paged, refreshable list, keeps a copy of the
 * whole list in a cache keyed by user id, and lets the user mark entries and remove them on the
 * server. Pages of 20 are requested and appended to the shared pageResult, and each bound or
 * pruned result is saved back to the cache. toggleEditMode turns on edit mode, onSelectToggle
 * flips each item's mSelectDelete flag, and a second toggle collects the flagged work ids, asks
 * for confirmation and posts a remove request. When that request succeeds, the flagged items are
 * pruned locally, the same path used when the play screen reports a work as no longer stored.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.request.user.UserFavoritesQueryListRequest;
import com.iflytek.uvoice.http.request.user.UserFavoritesRemoveRequest;
import com.iflytek.uvoice.http.result.user.User_favorites_qry_listResult;
import com.iflytek.uvoice.res.BaseRefreshListView;
import com.iflytek.uvoice.res.CategoryDetailActivity;
import com.iflytek.uvoice.res.WorksPlayActivity;
import com.iflytek.uvoice.user.adapter.FavoritesAdapter;

import java.util.ArrayList;

/**
 *
 * 功能：用户收藏列表
 *
 */
public class FavoritesFragment extends BaseRefreshListView implements FavoritesAdapter.FavoritesActionListener {

    /**
     * Created lazily in showLoading once there is non-empty data, so it stays null until then and
     * every caller checks it.
     */
    public FavoritesAdapter adapter;
    /**
     * The favorite last opened through onItemClick, read when the play screen returns under
     * request code 1.
     */
    public UserFavorites pendingFavorites;
    /**
     * The remove request in flight; onResult matches responses against it, and cancelDeleteRequest
     * cancels and clears it.
     */
    public UserFavoritesRemoveRequest deleteRequest;

    /**
     * Kept in step with the adapter's select mode and the hosting activity's edit mode.
     */
    public boolean editMode;
    /**
     * Reused between deletions: showDeleteConfirm refills it and requestDelete sends it.
     */
    public ArrayList<String> selectedWorkIds;


    public FavoritesFragment(AnimationActivity activity) {
        super(activity);
    }

    /**
     * Returns true only when edit mode was on, which lets onBackPressed consume the back press;
     * the selection flags stay set until prepareEditMode clears them on the next entry.
     */
    public boolean exitEditMode() {
        if (editMode) {
            editMode = false;
            if (adapter != null)
                adapter.setSelectMode(false);
            ((MyStoreActivity)activity).setEditMode(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing while no entries are loaded; a call made while already editing does not leave
     * edit mode but opens the delete confirmation.
     */
    public void toggleEditMode() {
        if (pageResult != null && pageResult.size() > 0) {
            if (editMode) {
                //确定
                showDeleteConfirm();
            } else {
                //删除
                prepareEditMode();
                editMode = true;
                if (adapter != null)
                    adapter.setSelectMode(true);
                ((MyStoreActivity)activity).setEditMode(true);
            }
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes back from the play screen opened by onItemClick, and code 2 from
        // the category screen opened by onCategoryClick.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && pendingFavorites != null) {
                    // The extra defaults to -1 when absent, so only an explicit 0 removes the
                    // item.
                    int stored = data.getIntExtra("stored", -1);
                    // 0: the works is no longer stored, drop it from the list
                    if (stored == 0) {
                        // Reuses the bulk removal path after clearing any earlier flags, so only
                        // this item is dropped.
                        prepareEditMode();
                        pendingFavorites.mSelectDelete = true;
                        removeSelectedFavorites();
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads the list after the category screen returns OK.
                retryLoad();
            }
        }
    }

    public final void removeSelectedFavorites() {
        User_favorites_qry_listResult result = (User_favorites_qry_listResult) pageResult;
        for (int i = 0; i< result.size(); i++) {
            UserFavorites uf = result.favoritesList.get(i);
            if (uf.mSelectDelete) {
                result.favoritesList.remove(uf);
                // Removing shifts the next element into index i, so i is stepped back to revisit
                // it; with flags at 1 and 2, removing index 1 moves the old index 2 into 1, and
                // i-- then i++ checks index 1 again.
                i--;
            }
        }
        // Once nothing is left, the title action is hidden and the list reloaded, so the empty
        // view is driven by a fresh response.
        if (result.size() <= 0) {
            ((BaseTitleActivity)activity).refreshNavMode(false);
            retryLoad();
        }
        adapter.notifyDataSetChanged();
        // Saves the pruned list so the cache matches what is shown.
        CacheForEverHelper.saveMyStore(result, UserAccountManager.getInstance().getUserId());
    }

    @Override
    public void loadFromCache() {
        // Reads the per-user cached list; pageResult can be null here when nothing was cached.
        pageResult = CacheForEverHelper.getMyStore(UserAccountManager.getInstance().getUserId());
    }

    @Override
    public void showLoading(boolean resetTime) {
        // Calls filt on the result before its list reaches the adapter, so a cached or refreshed
        // list goes through the same filtering as appended pages.
        if (pageResult != null)
            ((User_favorites_qry_listResult)pageResult).filt();
        if (pageResult != null && pageResult.size() > 0) {
            ArrayList<UserFavorites> list = ((User_favorites_qry_listResult)pageResult).favoritesList;
            // The adapter is built once and later only handed the new list.
            if (adapter == null) {
                adapter = new FavoritesAdapter(activity, list);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setFavorites(list);
            }
            ((BaseTitleActivity)activity).refreshNavMode(true);
        }
        if (resetTime) {
            // A reset request also zeroes the shared record_count.
            RecordingStateHolder.getInstance().record_count = 0;
        }
    }

    @Override
    public void appendData(BasePagePostResult result) {
        // Filters the new page, appends its items, and stores the load-more page index in
        // mCurIndex, which createLoadMoreRequest uses to pick the next page; this assumes
        // pageResult is already set by a refresh.
        if (result != null && result instanceof User_favorites_qry_listResult) {
            User_favorites_qry_listResult ufr = (User_favorites_qry_listResult) result;
            ufr.filt();
            ((User_favorites_qry_listResult)pageResult).addList(ufr.favoritesList);
            ((User_favorites_qry_listResult)pageResult).mCurIndex = loadMoreRequest != null ? loadMoreRequest.pageIndex : 0;
        }
    }

    @Override
    public void toggleEmptyView(boolean show, boolean multi) {
        if (show) {
            boolean inflated = inflateEmptyView();
            if (emptyText != null && emptyView != null) {
                // The icon is attached only when this call inflated the empty view, and later
                // calls just change the text.
                if (inflated) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_default_my);
                    int size = DensityUtils.dpToPx(80.0F, activity);
                    drawable.setBounds(0, 0, size, size);
                    emptyText.setCompoundDrawables(null, drawable, null, null);
                }
                // multi selects the recycle_tips text instead of the empty-favorites text.
                if (multi) {
                    emptyText.setText(R.string.recycle_tips);
                } else {
                    emptyText.setText(R.string.tab_text_favorite_empty);
                }
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // Clears the adapter's list so no stale rows remain behind the empty view.
                if (adapter != null) {
                    adapter.setFavorites(null);
                }
                ((BaseTitleActivity)activity).refreshNavMode(false);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest() {
        // Asks for the page after mCurIndex with 20 entries; after a refresh (page 0) the first
        // load-more requests page 1, then page 2 once mCurIndex becomes 1.
        return new UserFavoritesQueryListRequest(this, ((User_favorites_qry_listResult)pageResult).mCurIndex + 1,
                20, 1, 1, 1);
    }

    @Override
    public ProtocolPageRequest createRefreshRequest() {
        // A refresh always starts again from page 0 with 20 entries.
        return new UserFavoritesQueryListRequest(this, 0, 20, 1, 1, 1);
    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.text_room_myCollection);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Redraws the rows each time the list becomes visible.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (adapter != null) {
            // Clears the playing item while hidden so no row is drawn as playing.
            adapter.setPlayingItem(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (exitEditMode()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(UserFavorites favorites, int position) {
        if (activity == null) return;
        pendingFavorites = favorites;
        Intent intent = new Intent(activity, WorksPlayActivity.class);
        // The work and a from.key of 3 go to the play screen, whose result returns to
        // onActivityResult2 under request code 1.
        intent.putExtra("works", favorites.works);
        intent.putExtra("from.key", 3);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onPlayClick(UserFavorites favorites, int position) {
        // Plays only when the work has a non-blank audio_url, and highlights the row only when
        // playSource returns 1, using the base's currentItem.
        if (favorites != null && StringUtils2.isNotBlank(favorites.works.audio_url)) {
            if (playSource(favorites.works.audio_url, position, 0) == 1) {
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                    adapter.setPlayingItem(currentItem);
                }
            }
        }
    }

    @Override
    public void onCategoryClick(UserFavorites favorites, String categoryName, int position) {
        if (categoryName != null) {
            Intent intent = new Intent(activity, CategoryDetailActivity.class);
            Tag tag = new Tag();
            tag.setTagName(categoryName);
            intent.putExtra("extra_tag", tag);
            // Opened with request code 2, so an OK result reloads the list.
            activity.startActivityForResultWithAnim(intent, 2, R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public final void cancelDeleteRequest() {
        if (deleteRequest != null) {
            // Cancels and forgets the pending request, so a later response no longer matches
            // deleteRequest in onResult.
            deleteRequest.cancel();
            deleteRequest = null;
        }
    }

    /**
     * A new selection starts empty: no favorite stays marked for deletion from an earlier one.
     */
    public final void prepareEditMode() {
        User_favorites_qry_listResult result = (User_favorites_qry_listResult) pageResult;
        // Does nothing when no result or list is loaded.
        if (result != null && result.favoritesList != null) {
            for (UserFavorites uf : result.favoritesList) {
                uf.mSelectDelete = false;
            }
        }
    }

    public final void showDeleteConfirm() {
        // The id list is reused and emptied before each collection.
        if (selectedWorkIds == null) {
            selectedWorkIds = new ArrayList<>();
        } else {
            selectedWorkIds.clear();
        }
        User_favorites_qry_listResult result = (User_favorites_qry_listResult)pageResult;
        for (UserFavorites uf : result.favoritesList) {
            if (uf.mSelectDelete) {
                selectedWorkIds.add(uf.works.getWorksId());
            }
        }
        // With nothing flagged, a toast is shown and no dialog or request is made.
        if (selectedWorkIds.size() <= 0){
            showToastResId(R.string.del_all_ids_null);
            return;
        }
        String text = "确定删除？";
        AskDialog dialog = new AskDialog(activity, text, null, false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                // Confirming goes through the static deleteAfterConfirm to requestDelete.
                deleteAfterConfirm(FavoritesFragment.this);
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show();
    }

    public static void deleteAfterConfirm(FavoritesFragment fragment) {
        fragment.requestDelete();
    }

    public final void requestDelete() {
        // Any earlier remove request is cancelled first, so onResult only reacts to the latest
        // one.
        cancelDeleteRequest();
        deleteRequest = new UserFavoritesRemoveRequest(this, selectedWorkIds);
        deleteRequest.postRequest(activity);
        showDialog(-1, true, 0);
    }

    @Override
    public void onResult(BaseHttpResult httpResult, int what) {
        super.onResult(httpResult, what);
        // Only the delete response is handled here; all other responses are left to the base
        // implementation.
        if (httpResult.getHttpRequest() == deleteRequest) {
            dismissDialog();
            // what 1 shows a busy toast and what 2 a network-error toast; any other value is read
            // as a parsed BaseResult.
            if (what == 1) {
                showToastResId(R.string.service_busy);
            } else if (what == 2) {
                showToastResId(R.string.network_unknown_error);
            } else {
                BaseResult result = (BaseResult) httpResult;
                if (result.requestSuccess()) {
                    // On success the items still flagged since the confirmation are pruned
                    // locally, without a reload.
                    removeSelectedFavorites();
                } else {
                    showToastText(result.getMessage());
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        int requestCode = ((LoadingDialog)dialog).getRequestCode();
        // Cancelling the loading dialog drops the delete request only when the dialog reports
        // request code 0.
        if (requestCode == 0){
            cancelDeleteRequest();
        }
    }

    @Override
    public void bindData(BasePagePostResult pageResult) {
        // Each bound result of the favorites type is written to the per-user cache.
        if (pageResult != null && pageResult instanceof User_favorites_qry_listResult) {
            CacheForEverHelper.saveMyStore((User_favorites_qry_listResult)pageResult,
                    UserAccountManager.getInstance().getUserId());
        }
    }

    @Override
    public void onSelectToggle(UserFavorites favorites, int position) {
        if (favorites != null) {
            // Flips the delete mark and redraws the whole list so the row shows its new state.
            favorites.mSelectDelete = !favorites.mSelectDelete;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {
    }
}
