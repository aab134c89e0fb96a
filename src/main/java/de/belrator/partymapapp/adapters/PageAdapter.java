/*
 * Binds a list of Event objects to RecyclerView rows, using a header layout for position 0 and an
 * event layout for every other position. Images load through Picasso, with the no_cover drawable
 * when a URL is null or empty. Start times are reparsed from UTC text into a localized string.
 * Callers replace, append or remove rows through setData, addData and delete, each of which fires
 * the matching change notification. Row taps go to the single ClickListener set with
 * setClickListener.
 */
package de.belrator.partymapapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.belrator.partymapapp.R;
import de.belrator.partymapapp.pojo.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<Event> data = Collections.emptyList();
    private ClickListener clickListener;
    private Context context;
    /**
     * These are static, so every PageAdapter shares the two formatters, and each new adapter
     * overwrites them with its own context's R.string.at text.
     */
    private static SimpleDateFormat inputFormat;
    private static SimpleDateFormat outputFormat;

    public PageAdapter(Context context, List<Event> data) {
        // With a null context nothing is set: data stays the immutable empty list and inflater
        // stays null.
        if (context != null) {
            inflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
            // Start strings are read as UTC, while outputFormat uses the default time zone, so
            // 21:30 in the data shows as 23:30 on a device two hours ahead of UTC.
            inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            outputFormat = new SimpleDateFormat("MMM dd, yyyy '" + context.getString(R.string.at) + "' H:mm", Locale.getDefault());
        }
    }

    /**
     * Needs a mutable list, because the default empty list throws UnsupportedOperationException on
     * remove. The position must lie between 0 and size minus one.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keeps the caller's list object itself rather than a copy.
     */
    public void setData(List<Event> events) {
        data = events;
        notifyDataSetChanged();
    }

    public void addData(List<Event> events) {
        // Start is the size before the append, so one header row plus five fetched events reports
        // five new rows beginning at index 1.
        int start = data.size();
        data.addAll(events);
        notifyItemRangeInserted(start, events.size());
    }

    public Event getData(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row gets view type 0, which onCreateViewHolder maps to row_header. Every
        // other row gets type 1 and row_event.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public PageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 0:
                layout = R.layout.row_header;
                break;
            default:
                layout = R.layout.row_event;
        }
        View view = inflater.inflate(layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PageAdapter.MyViewHolder holder, int position) {
        Event row = data.get(position);
        // picture is null when the inflated layout has no R.id.picture view, because findViewById
        // returns null then. The other four views are used without a check, so both layouts need
        // them.
        if (holder.picture != null) {
            if (row.getPicture() != null && !row.getPicture().isEmpty()) {
                Picasso.with(context)
                        .load(row.getPicture())
                        .into(holder.picture);
            } else {
                holder.picture.setImageResource(R.drawable.no_cover);
            }
        }
        if (row.getCover() != null && !row.getCover().isEmpty()) {
            Picasso.with(context)
                    .load(row.getCover())
                    .into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.no_cover);
        }
        if (row.getTitle() != null) {
            holder.title.setText(row.getTitle());
        }
        if (row.getStart() != null) {
            // On a ParseException the stack trace is printed and the subtitle is not set for this
            // bind.
            try {
                Date date = inputFormat.parse(row.getStart());
                holder.subTitle.setText(outputFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (row.getDescription() != null) {
            holder.description.setText(row.getDescription());
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static interface ClickListener {
        public void itemClicked(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView cover;
        ImageView picture;
        TextView title;
        TextView subTitle;
        TextView description;

        public MyViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            picture = (ImageView) itemView.findViewById(R.id.picture);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            description = (TextView) itemView.findViewById(R.id.description);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's current position in the adapter, which the listener
            // uses as the row index.
            if (clickListener != null)
                clickListener.itemClicked(v, getPosition());
        }
    }
}
