/*
 * Binds news items to rows with a title, a date and a thumbnail, and loads each thumbnail
 * asynchronously through one shared ImageDownloader. Each ImageView is tagged with its item's
 * image URL. The download callback finds the image again by that tag in the ListView passed to the
 * constructor, so a bitmap is only applied to a row that still carries the matching tag.
 */
package com.zenvito.ys.function.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvito.ys.data.NewsBean;
import com.zenvito.ys.http.ImageDownloader;
import com.zenvito.zhiyeyaoshi.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsBean> list;
    private ImageDownloader downLoader;
    private ListView listView;
    public NewsAdapter(Context context,List<NewsBean> list,ListView listView){
        this.context=context;
        this.list=list;
        this.listView=listView;
        downLoader=new ImageDownloader();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NewsBean newsBean=list.get(position);
        if(null==convertView){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_news,null);
            holder=new ViewHolder();
            holder.mImageView=(ImageView)convertView.findViewById(R.id.adapter_news_image);
            holder.textSubject=(TextView)convertView.findViewById(R.id.adapter_news_title);
            holder.textDate=(TextView)convertView.findViewById(R.id.adapter_news_date);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.textSubject.setText(newsBean.getSubject());
        holder.textDate.setText(newsBean.getUpdateDate());
        // The placeholder is set first so a recycled row does not keep showing the previous item's
        // picture while the new one loads.
        holder.mImageView.setImageResource(R.drawable.yaya_default);
        // The callback matches against this tag. A row rebound to another item gets a new tag, so
        // a late result for the old URL finds no view and is dropped.
        holder.mImageView.setTag(newsBean.getImageUrl());
        // A null bitmap, or no view carrying the tag, leaves the placeholder in place.
        downLoader.imageDownload(context, newsBean.getImageUrl(),holder.mImageView, new ImageDownloader.OnImageDownload() {
            @Override
            public void onDownloadSuccess(Bitmap bitmap, String s) {
                // The ListView is searched instead of using holder.mImageView because that view
                // may have been rebound to another item by the time the download finishes.
                ImageView iv = (ImageView) listView.findViewWithTag(s);
                if (iv != null && bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
        return convertView;
    }
    private class ViewHolder{
        ImageView mImageView;
        TextView textSubject;
        TextView textDate;
    }
}
