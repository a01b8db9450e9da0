/*
 * Shows rich-word images loaded from the app's asset folder and marks one word with a selection
 * border. The selected position is kept in selectedPosition and moved either by
 * setSelectedPosition or by a tap. Either way, the old row and the new row are redrawn. Every tap
 * reports its word to the listener, even a tap on the word already selected.
 */
package app.asset.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evdatix.clip.bean.RichWord;

import java.util.ArrayList;

public class RichWordAdapter extends RecyclerView.Adapter<RichWordAdapter.RichWordViewHolder> {

    public ArrayList<RichWord> words = new ArrayList<>();
    public Context context;
    public OnWordClickListener listener = null;
    /**
     * Position showing the selection border, starting at the first word.
     */
    public int selectedPosition = 0;

    public RichWordAdapter(Context context)
    {
        this.context = context;
    }

    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public void setWords(ArrayList<RichWord> words)
    {
        this.words = words;
    }

    public void setSelectedPosition(int position)
    {
        // Invalid positions are ignored. With 4 words, 3 is accepted, while -1 and 4 return
        // without change, as does any call when words is null.
        if(position < 0)
            return;
        if(words == null || position >= words.size())
            return;

        // Redrawing the old row first hides its border before the new one is shown.
        notifyItemChanged(selectedPosition);

        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public RichWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_rich_word,parent,false);
        return new RichWordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RichWordViewHolder holder, int position) {

        RichWord word = words.get(position);
        if(word == null)
            return;

        // The image name is appended to the captionrichword asset folder path below, so a name
        // like star.png loads that file from the app's assets.
        String iconFilename = word.getImageName();

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop();

        RequestBuilder builder = Glide.with(context).asDrawable();
        builder.load("file:///android_asset/captionrichword/"+iconFilename);
        builder.apply(options).into(holder.icon);

        // Set on every bind so recycled rows never keep a stale border.
        holder.selectionMark.setVisibility(selectedPosition==position?View.VISIBLE:View.GONE);

    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Non-static so the click handler can read words, listener and selectedPosition from the
     * adapter.
     */
    public class RichWordViewHolder extends RecyclerView.ViewHolder{

        public ImageView icon;
        public View selectionMark;

        public RichWordViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            selectionMark = itemView.findViewById(R.id.border_selected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION occurs while the row is being removed or the adapter is
                    // updating. Such taps are dropped.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    if(listener != null)
                    {
                        // The listener fires before the reselect check, so tapping the already
                        // selected word still reports it.
                        listener.onWordClick(words.get(getAdapterPosition()));
                    }
                    if(selectedPosition == getAdapterPosition())
                    {
                        //已经被选中过，忽略点击事件
                        return;
                    }

                    // The position is read at tap time rather than at bind time, so it matches the
                    // word just reported.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });
        }
    }

    public interface OnWordClickListener
    {
        public void onWordClick(RichWord word);
    }

}
