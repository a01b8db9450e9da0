/*
 * Shows forty numbered strings in a vertical RecyclerView through an AudioDraftAdapter, and
 * appends an extra row each time refreshList runs after the first call.
 */
package com.iflytek.uvoice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.res.scene.draft.AudioDraftAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public List<String> items = new ArrayList<>();
    public AudioDraftAdapter adapter;

    /**
     * The first call only creates the adapter from items. Each later call appends the fixed label
     * to items and notifies the adapter to redraw.
     */
    public final void refreshList(){
        if (adapter == null){
            adapter = new AudioDraftAdapter(2131558761,items);
        }else {
            items.add("下拉刷新");
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558457);
        recyclerView = findViewById(2131363110);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        for (int i = 0; i < 40; i++) {
            items.add(i+"");
        }
        // Must run before setAdapter, because it is the only place the adapter is created. By this
        // point the loop above has added the strings 0 through 39.
        refreshList();
        recyclerView.setAdapter(adapter);
    }
}
