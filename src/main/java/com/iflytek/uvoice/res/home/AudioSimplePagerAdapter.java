/*
 * Supplies the two pages for AudioSimpleHolder's pager. Each page inflates a list view and fills
 * it from one of the model's Works lists through a single-type MultiTypeListAdapter. The inflated
 * view itself is returned as the page key, which isViewFromObject and destroyItem depend on.
 */
package com.iflytek.uvoice.res.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.iflytek.controlview.LinearLayoutForListView;
import com.iflytek.domain.bean.Works;
import com.iflytek.uvoice.common.ItemTypeBinding;
import com.iflytek.uvoice.common.MultiTypeListAdapter;

import java.util.ArrayList;
import com.iflytek.uvoice.R;

public class AudioSimplePagerAdapter extends PagerAdapter {

    public final HomeFragmentAudioSimpleModel model;
    public final View.OnClickListener firstListener;
    public final View.OnClickListener secondListener;

    public AudioSimplePagerAdapter(HomeFragmentAudioSimpleModel model,
                                   View.OnClickListener firstListener,
                                   View.OnClickListener secondListener) {
        this.model = model;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    @Override
    public int getCount() {
        // The page count is fixed at two whatever the model lists hold; an empty or null list
        // simply gives an empty page.
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view returned by instantiateItem, so the cast always succeeds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_home_audio_simple_page, container, false);
        LinearLayoutForListView listView = view.findViewById(R.id.recyclerview);
        ArrayList<ItemTypeBinding<Works>> holders = new ArrayList<>();
        // Page 0 shows robotAudioSimple with both listeners. Page 1 shows manAudioSimple and
        // passes null as the second listener. In both cases the page index goes to the factory as
        // well.
        if (position == 0) {
            holders.add(new ItemTypeBinding<>(Works.class,
                    new WorksViewHolderFactory(firstListener, secondListener, position)));
            listView.setAdapter(new MultiTypeListAdapter<>(model.robotAudioSimple, holders));
        } else {
            holders.add(new ItemTypeBinding<>(Works.class,
                    new WorksViewHolderFactory(firstListener, null, position)));
            listView.setAdapter(new MultiTypeListAdapter<>(model.manAudioSimple, holders));
        }
        // Adding the view here is required by PagerAdapter; destroyItem removes the same view
        // later.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
