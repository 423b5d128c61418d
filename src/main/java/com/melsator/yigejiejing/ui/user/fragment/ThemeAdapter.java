/*
 * Lists themes as rows with a preview image, a name and a check mark; the row whose position
 * equals the stored theme index is checked. Tapping a row saves its position as the theme, rebinds
 * every row so the check moves, and calls the listener so the host can recolor itself. name and
 * img are parallel arrays, and the row count comes from name.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.utils.SPUtil;
import com.melsator.yigejiejing.widget.ImageViewCheckable;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.holdeR> {

    private String[] name;
    /**
     * Indexed by the same position as name, so it needs at least as many entries or binding runs
     * past its end.
     */
    private Integer[] img;
    private Context context;
    private changeThemeListener changeThemeListener;

    public interface changeThemeListener {
    void onChange();
    }

    public ThemeAdapter(Context context, String[] name, Integer[] img) {
        this.context = context;
        this.name = name;
        this.img = img;
    }

    @NonNull
    @Override
    public holdeR onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_week_list_item, parent, false);
        return new holdeR(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull holdeR holder, int position) {
        // Only position 5 shows the "last" view. Other rows use INVISIBLE, which hides it but
        // keeps its space; with six themes, only the sixth row shows it.
        if (position == 5){
            holder.last.setVisibility(View.VISIBLE);
        }else {
            holder.last.setVisibility(View.INVISIBLE);
        }
        // Both branches set the check because holders are reused. Without the else, a recycled row
        // could keep an old check.
        if (position == SPUtil.getTheme(context)){
            holder.check.setChecked(true);
        }else{
            holder.check.setChecked(false);
        }
        holder.tImg.setImageResource(img[position]);
        holder.tName.setText(name[position]);
       // The click saves this row's position and then rebinds all rows, so only the new theme's
       // row ends up checked.
       holder.itemView.setOnClickListener(view -> {
           SPUtil.putTheme(context,position);
           notifyDataSetChanged();
           changeThemeListener.onChange();
       });
    }

    @Override
    public int getItemCount() {
        return name.length;
    }

    public class holdeR extends RecyclerView.ViewHolder {

        private final ImageView tImg;
        private final TextView tName;
        private final ImageViewCheckable check;
        private final TextView last;

        public holdeR(@NonNull View itemView) {
            super(itemView);
            tImg = itemView.findViewById(R.id.theme_i);
            tName = itemView.findViewById(R.id.theme_name);
            check = itemView.findViewById(R.id.check_button);
            last = itemView.findViewById(R.id.last);
        }
    }

    public void setChangeThemeListener(ThemeAdapter.changeThemeListener changeThemeListener) {
        this.changeThemeListener = changeThemeListener;
    }
}
