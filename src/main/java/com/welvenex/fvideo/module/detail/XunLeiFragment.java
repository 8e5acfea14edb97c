/*
 * Lists the download links for a video and lets the user copy its name. newInstance stores the
 * link list and the name as arguments. onCreateView caches the arguments, builds the ad banner,
 * the more-text button and the list adapter, then copies every link into the adapter's items. The
 * Source binder registered on the adapter is given the hosting DetailActivity.
 */
package com.welvenex.fvideo.module.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.bean.Source;
import com.welvenex.fvideo.util.AdUtils;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.kkkkmao.kankan.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kr.docs.smartad.SmartAdBanner;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class XunLeiFragment extends Fragment {

    protected Items items = new Items();
    protected MultiTypeAdapter adapter;
    private ArrayList<Source> links;
    private Bundle arguments;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.frag_xunlei,container,false);
        // The arguments are cached before initViews because the more-text click handler reads the
        // name from them later.
        arguments = getArguments();
        initViews(view);
        loadLinks();
        return view;
    }

    public static XunLeiFragment newInstance(ArrayList<Source> links,String name) {
        XunLeiFragment fragment = new XunLeiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("links",links);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadLinks() {
        items.clear();
        // The list must be present; every Source is added in order, and a single notify then
        // refreshes the whole list.
        links  = (ArrayList<Source>) arguments.getSerializable("links");
        for (Source xunlei : links) {
            items.add(xunlei);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews( View view) {
        SmartAdBanner adBanner = view.findViewById(R.id.adSmall);
        AdUtils.showBanner(adBanner);
        TextView moreText = view.findViewById(R.id.videos_item_tv_more);
        moreText.setText(R.string.get_more);
        moreText.setTextColor(Color.parseColor("#2196f3"));
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new MultiTypeAdapter(items);
        // Registers the Source binder with the host, which must be a DetailActivity for the cast
        // to pass.
        AdapterBinders.bindSource(adapter, (DetailActivity) getActivity());
        recyclerView.setAdapter(adapter);
        // throttleFirst passes the first tap and drops any others within the next second, so rapid
        // repeated taps copy the name only once per second.
        RxView.clicks(moreText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ClipboardUtil.copyName(getActivity(),arguments.getString("name"));
            }
        });
    }
}
