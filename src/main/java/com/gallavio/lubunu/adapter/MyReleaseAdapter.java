/*
 * Binds a list of MyRelease entries to item_my_release rows, reusing row views through a
 * ViewHolder kept as the row's tag. Each getView call fills the date, title and decoded content at
 * once. The thumbnail waits for a layout pass so the image view's real width and height can go
 * into the thumbnail URL, and it is then loaded through ImageLoader with the shared options.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 我的发布列表适配器
 */
public class MyReleaseAdapter extends BaseAdapter {
    /**
     * Shared by every row: cached in memory and on disk, decoded as RGB_565, which uses two bytes
     * per pixel instead of four for ARGB_8888.
     */
    private DisplayImageOptions options;
    Context context;
    List<MyRelease> mList;

    /**
     * The caller's list is kept by reference, so later changes to it show up once the adapter is
     * told the data changed.
     */
    public MyReleaseAdapter(Context context, List<MyRelease> mList) {
        this.context = context;
        this.mList = mList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row gets its holder
        // back from the tag and skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_release, null);
            viewHolder = new ViewHolder();

            viewHolder.day = (TextView) convertView.findViewById(R.id.tv_day_my_release);
            viewHolder.month = (TextView) convertView.findViewById(R.id.tv_month_my_release);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_img_my_release);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_my_release);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content_my_release);

            viewHolder.imgNum = (TextView) convertView.findViewById(R.id.tv_imgnum_my_release);
            viewHolder.video = (ImageView) convertView.findViewById(R.id.iv_video_my_release);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy is needed so the anonymous layout listener below can reach the holder.
        final ViewHolder holder = viewHolder;

        // Before layout the image view's width and height are zero, so the thumbnail request waits
        // for a global layout pass.
        ViewTreeObserver vto = holder.image.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int width;
            private int height;
            private String url;

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once for this getView call rather
                // than on every later layout.
                holder.image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = holder.image.getWidth();
                height = holder.image.getHeight();
                // Images take precedence over videos; the counter shows how many images or videos
                // the entry has. An entry with neither shows no count and no thumbnail.
                holder.video.setVisibility(View.GONE);
                // A recycled row may still show another entry's count or video badge, so both are
                // cleared before being set again.
                holder.imgNum.setText("");
                // For example, an entry with three images shows "3" and uses the first image's
                // URL; videos are checked only when there are no images.
                if (mList != null && mList.get(position).getImg() != null && mList.get(position).getImg().size() > 0) {
                    holder.imgNum.setText(String.valueOf(mList.get(position).getImg().size()));
                    url = mList.get(position).getImg().get(0).getUrl();
                } else if (mList != null && mList.get(position).getVideo() != null && mList.get(position).getVideo().size() > 0) {
                    holder.imgNum.setText(String.valueOf(mList.get(position).getVideo().size()));
                    url = mList.get(position).getVideo().get(0).getFirstPic();
                    holder.video.setVisibility(View.VISIBLE);
                }
                // 按控件尺寸请求缩略图
                if (url != null) {
                    // For example, a 200 by 150 pixel view gives url +
                    // "?imageView2/1/w/200/h/150".
                    url = url + "?imageView2/1/w/" + width + "/h/" + height;
                }
                ImageLoader.getInstance().displayImage(url,
                        holder.image, options);
            }
        });


        String time = mList.get(position).getCreateTime();
        // createTime must read year-month-day with two-digit month and day: the month is the two
        // characters after the first '-', the day the two after the last '-', so the text after
        // the day must hold no '-'. A one-digit value such as "3-" makes Integer.valueOf throw.
        String month = time.substring(time.indexOf("-") + 1, time.indexOf("-") + 3);
        String day = time.substring(time.lastIndexOf("-") + 1, time.lastIndexOf("-") + 3);

        int releaseMonth = Integer.valueOf(month);
        int releaseDay = Integer.valueOf(day);

        Calendar calendar = Calendar.getInstance();
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Only the month and day are compared, not the year.
        if (releaseMonth == nowMonth && releaseDay == nowDay) {
            viewHolder.day.setText("今天");
            // INVISIBLE keeps the month's space in the layout; GONE would let the other views
            // shift.
            viewHolder.month.setVisibility(View.INVISIBLE);
        } else {
            // The day keeps its leading zero, e.g. "08", and the month shows as e.g. "03月".
            viewHolder.day.setText(day);

            viewHolder.month.setVisibility(View.VISIBLE);
            viewHolder.month.setText(month + "月");
        }

        viewHolder.title.setText(mList.get(position).getTitle());
        viewHolder.content.setText(DensityUtil.toDecode(mList.get(position).getContent()));
        return convertView;
    }

    public class ViewHolder {
        TextView day;
        TextView month;
        ImageView image;
        TextView title;
        TextView content;
        TextView imgNum;
        ImageView video;
    }

}
