/*
 * Lists caption-animation asset packages for one tag category in a RecyclerView and lets the user
 * pick one. Tapping a row whose download icon is hidden selects it at once and tells the listener.
 * Tapping any other row runs a DownloadTask on a new thread, then installAsset unzips the archive,
 * finds the content file by the category's suffix and installs it through Timeline. The click
 * handler, the download callbacks and installAsset share one set of fields for the single download
 * in flight, together with selectedPosition and pendingPosition, so only one download is tracked
 * at a time.
 */
package app.asset.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.AssetPackage;
import com.iflytek.uvoice.http.result.TagCategory;
import com.evdatix.meishe.Timeline;

import app.download.DownloadTask;
import app.paths.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;

/**
 * Row data comes only from assetPackages, and an entry with an empty assetUuid is drawn as the "no
 * effect" row with a placeholder cover.
 */
public class AssetPackAdapter extends RecyclerView.Adapter<AssetPackAdapter.AssetViewHolder> {
    /**
     * Only addAssets adds to this list, and it never removes entries.
     */
    private ArrayList<AssetPackage> assetPackages = new ArrayList<>();
    private Context context;
    /**
     * Its tagName picks the storage subdirectory, the content file suffix and the install type
     * code.
     */
    private TagCategory tagCategory;


    public AssetPackAdapter(Context context, TagCategory tagCategory) {
        this.context = context;
        this.tagCategory = tagCategory;
    }

    public interface OnAssetSelectedListener {
        void onAssetSelected(String assetName);
    }

    private OnAssetSelectedListener listener = null;
    /**
     * Starts at 0, so the first row is highlighted until something else is selected.
     */
    private int selectedPosition = 0;
    /**
     * Holds the selection from before a download started, so a failed download or install can
     * restore it; -1 means no download has started yet.
     */
    private int pendingPosition = -1;

    @Override
    public AssetPackAdapter.AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_letter_effects, parent, false);
        return new AssetPackAdapter.AssetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AssetPackAdapter.AssetViewHolder holder, int position) {
        AssetPackage assetPackage = assetPackages.get(position);
        // A null entry is left unbound, so the recycled holder keeps whatever it showed before.
        if(assetPackage == null)return;

        if(assetPackage.assetUuid.isEmpty()) {
            holder.titleView.setText(context.getString(R.string.no_effect));
            holder.coverImage.setImageResource(R.drawable.placeholder_cover);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(assetPackage.name);
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            // The cover URL is loaded as an animated GIF, center-cropped into the cover view.
            RequestBuilder<GifDrawable> builder = Glide.with(context).asGif();
            builder.load(assetPackage.imgUrl);
            builder.apply(options).into(holder.coverImage);
            // The icon's visibility records whether the asset is on disk, and the click handler
            // reads it back instead of checking the disk again.
            if (isDownloaded(assetPackage)) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        holder.selectionIndicator.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing.
                if(selectedPosition == position) {
                    return;
                }
                if(holder.downloadIcon.getVisibility() == View.GONE) {
                    if(listener != null) {
                        listener.onAssetSelected(assetPackages.get(position).assetUuid);
                    }
                    // The old row and then the new row are refreshed so the indicator moves.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }else {
                    // Selection moves right away, so tapping the same row again while it downloads
                    // is ignored. The previous selection is kept for onError and onCancel.
                    // Only one download's state is held, so other downloads are ignored until it ends.
                    if(downloading) {
                        return;
                    }
                    // These fields are what downloadTask and installAsset read. selectedPosition
                    // changes here without a row refresh, and the highlight is redrawn only after
                    // a successful install.
                    downloading = true;
                    pendingPosition = selectedPosition;
                    selectedPosition = position;
                    downloadIcon = holder.downloadIcon;
                    progressBar = holder.progressBar;
                    assetUrl = assetPackage.assetUrl;
                    zipName = assetPackage.assetUuid + ".zip";
                    // getTagDirectory appends "combination", "in" or "out", or nothing for an
                    // unknown tag.
                    unzipDir = AppPaths.draftDir + AppPaths.captionAnimDir + getTagDirectory();
                    new Thread(downloadTask).start();
                }
            }
        });
    }
    /**
     * The fields below hold the state of the one download in flight and are overwritten by the
     * next download.
     */
    private ImageView downloadIcon;
    private ProgressBar progressBar;
    private String assetUrl;
    private String zipName;
    private String unzipDir;
    private boolean downloading = false;
    /**
     * Builds a DownloadTask from the current zipName and unzipDir and runs it with assetUrl.
     * installAsset later looks for the archive at unzipDir + "/" + zipName.
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            DownloadTask task = new DownloadTask(context, zipName, unzipDir, new DownloadTask.Listener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {
                    // The first progress report swaps the download icon for the progress bar, and
                    // the checks skip redundant visibility changes on later reports.
                    if(downloadIcon != null && downloadIcon.getVisibility() != View.GONE) {
                        downloadIcon.setVisibility(View.GONE);
                    }
                    if(progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess() {
                    if(progressBar != null && progressBar.getVisibility() != View.GONE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // The flag is cleared before installing, so a failed install does not block
                    // later downloads.
                    downloading = false;
                    installAsset();
                }

                @Override
                public void onError() {
                    downloading = false;
                    // Puts back the selection saved when the download began, without refreshing
                    // any row.
                    selectedPosition = pendingPosition;
                    if(progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if(downloadIcon != null) {
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel() {
                    downloading = false;
                    selectedPosition = pendingPosition;
                    if(progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if(downloadIcon != null) {
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
            task.execute(assetUrl);
        }
    };

    /**
     * No notify method is called here, so new rows appear only after the caller refreshes the
     * adapter.
     */
    public void addAssets(List<AssetPackage> assets) {
        assetPackages.addAll(assets);
    }

    public void setListener(OnAssetSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Positions outside 0..size-1 are ignored. Otherwise the old and new rows are both refreshed.
     */
    public void selectItem(int position) {
        if(position < 0 || assetPackages == null || position >= assetPackages.size())
            return;
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return assetPackages.size();
    }

    /**
     * Caches the views of the item_letter_effects layout so binding does not look them up again.
     */
    class AssetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView coverImage;
        View selectionIndicator;
        ImageView downloadIcon;
        ProgressBar progressBar;

        AssetViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_tv_name);
            coverImage = itemView.findViewById(R.id.item_iv_cover);
            selectionIndicator = itemView.findViewById(R.id.item_select_layer);
            downloadIcon = itemView.findViewById(R.id.item_uvoice_iv_state);
            progressBar = itemView.findViewById(R.id.pb_progressbar);
        }
    }

    /**
     * Returns false for an asset without a URL. Otherwise it scans the tag directory and returns
     * exists() for the first file whose path contains the uuid. A missing directory makes
     * listFiles return null, and the exception from iterating it is caught, giving false.
     */
    private boolean isDownloaded(AssetPackage assetPackage) {
        if(assetPackage.assetUrl == null || assetPackage.assetUrl.isEmpty()){
            return false;
        }
        try {
            File[] files = new File(AppPaths.draftDir + AppPaths.captionAnimDir + getTagDirectory()).listFiles();
            for(File file:files){
                if(file.getAbsolutePath().contains(assetPackage.assetUuid)){
                    return file.exists();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This suffix is used to pick the content file from the extracted files. For an unknown tag it
     * is "", which every path ends with, so the first extracted file that exists would be chosen.
     */
    private String getAssetSuffix() {
        switch (tagCategory.tagName) {
            case "组合动画":
                return ".captionanimation";
            case "入场动画":
                return ".captioninanimation";
            case "出场动画":
                return ".captionoutanimation";
        }
        return "";
    }

    /**
     * This code is passed to installAssetPackage2, and -1 for an unknown tag makes installAsset
     * stop before installing.
     */
    private int getTagType() {
        switch (tagCategory.tagName) {
            case "组合动画":
                return 10;
            case "入场动画":
                return 11;
            case "出场动画":
                return 12;
        }
        return -1;
    }

    private String getTagDirectory() {
        switch (tagCategory.tagName) {
            case "组合动画":
                return "combination";
            case "入场动画":
                return "in";
            case "出场动画":
                return "out";
        }
        return "";
    }

    /**
     * Runs after a successful download. It extracts the archive into unzipDir, picks the content
     * file by suffix, deletes the zip, then installs the content file with the license file next
     * to it.
     */
    private void installAsset() {
        File unzipDirFile = new File(unzipDir);
        File assetPackFile = new File(unzipDir + "/" + zipName);
        //assetUUID.zip -> assetUUID
        String assetPack = zipName.split("\\.")[0];
        File contentFile = null;
        // Extraction is skipped when the archive is missing or empty, or when unzipDir does not
        // exist, and contentFile then stays null.
        if(assetPackFile.exists() && assetPackFile.length() > 0 && unzipDirFile.exists()) {
            try {
                List<File> files = ZipUtils.unzipFile(assetPackFile, unzipDirFile);
                for(File f:files){
                    LogUtils.dTag("Asset", "zipFile->" + f.getAbsolutePath());
                }
                for(File file:files){
                    if(file.exists() && file.getAbsolutePath().endsWith(getAssetSuffix())) {
                        contentFile = file;
                        break;
                    }
                }
                // The zip is deleted after extraction, and also when extraction throws.
                assetPackFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                assetPackFile.delete();
            }
        }
        // When no content file is found, the previous selection is restored and the download icon
        // is shown again so the row can be tapped to retry.
        if(contentFile == null){
            selectedPosition = pendingPosition;
            if(downloadIcon != null) {
                downloadIcon.setVisibility(View.VISIBLE);
            }
            ToastUtils.showShort("下载资源出错！");
            return;
        }
        //安装资源包
        int type = getTagType();
        if(type == -1){
            return;
        }
        // For example, with uuid "abc" the license is looked up at unzipDir + "/abc.lic".
        String licPath = unzipDir + "/" + assetPack + ".lic";
        int installResult = Timeline.INSTANCE.installAssetPackage2(contentFile.getAbsolutePath(), licPath, type);
        // Only results 0 and 2 notify the listener and refresh rows. Any other result restores the
        // previous selection without refreshing rows.
        if(installResult == 0 || installResult == 2){
            if(listener != null){
                // The listener gets the uuid taken from the zip name, which is the same value the
                // direct-select path passes.
                listener.onAssetSelected(assetPack);
            }
            // pendingPosition is -1 only before the first download, and then there is no previous
            // row to redraw.
            if(pendingPosition != -1){
                notifyItemChanged(pendingPosition);
            }
            notifyItemChanged(selectedPosition);
        } else {
            selectedPosition = pendingPosition;
        }
    }
}
