/*
 * Dropdown adapter for past search keywords, each row showing the keyword and a close icon.
 * Tapping the close icon deletes that keyword through SearchHistoryDao, reads the full history
 * back and hands it to setItems, which redraws the list. Rows and lookups come from this class's
 * own items list, not ArrayAdapter's internal storage.
 */
package com.welvenex.fvideo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.search.SearchHistoryBean;
import com.welvenex.fvideo.dao.SearchHistoryDao;
import com.kkkkmao.kankan.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<SearchHistoryBean> {
    private LayoutInflater inflater;
    /**
     * Starts empty; getCount and getItem read this list, so the adapter shows nothing until
     * setItems is called.
     */
    private List<SearchHistoryBean> items;

    public SearchHistoryAdapter(Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout_ attributes on the row's root are not applied.
            convertView = inflater.inflate(R.layout.item_search_history, null);
            holder.historyIcon = convertView.findViewById(R.id.iv_history);
            holder.keywordView = convertView.findViewById(R.id.tv_keyword);
            holder.closeIcon = convertView.findViewById(R.id.iv_close);
            // The holder is stored in the view's tag so a recycled row skips the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.keywordView.setText(items.get(position).getKeyWord());
        // The listener is replaced on every bind, so a recycled row's close icon acts on the
        // keyword it shows.
        final SearchHistoryBean bean = items.get(position);
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion and reload run on the Schedulers.io() scheduler, and the result is
                // applied on the main thread. Errors go to an empty consumer, so a failed removal
                // leaves the shown list unchanged.
                Observable.create(new ObservableOnSubscribe<List<SearchHistoryBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<SearchHistoryBean>> emitter) throws Exception {
                        // A new DAO is created for each tap, and the list handed on is re-read
                        // after the delete, so it reflects the stored history rather than the
                        // adapter's old list.
                        SearchHistoryDao searchHistoryDao = new SearchHistoryDao();
                        searchHistoryDao.removeSearchKeyword(bean.getKeyWord());
                        emitter.onNext(searchHistoryDao.getSearchHistories());
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<SearchHistoryBean>>() {
                            @Override
                            public void accept(List<SearchHistoryBean> searchHistoryBeen) throws Exception {

                                setItems(searchHistoryBeen);

                            }
                        },RxErrorHandler.emptyErrorConsumer());
            }
        });
        return convertView;
    }

    /**
     * Keeps the given list itself rather than a copy, then asks the view to redraw.
     */
    public void setItems(@NonNull List<SearchHistoryBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SearchHistoryBean getItem(int position) {
        return items.get(position);
    }

    static class ViewHolder {
        ImageView historyIcon;
        TextView keywordView;
        ImageView closeIcon;
    }
}
