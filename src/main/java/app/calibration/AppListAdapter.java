package app.calibration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotix.bwing.assensor.AppSelectActivity;
import com.telnotix.bwing.assensor.R;

import java.util.List;

/**
 * List adapter displaying resolved apps.
 */
public class AppListAdapter extends ArrayAdapter<ResolveInfo> {

    /**
     * View holder for each row.
     */
    public static class ViewHolder {
        /** application / activity icon */
        public ImageView icon;
        /** human-facing label */
        public TextView title;
        /** optional detail (package name) */
        public TextView detail;
    }

    /**
     * Resource id for the custom list row layout.
     */
    public final int layoutResource;
    /**
     * Context used for inflating and package manager access.
     */
    public final Context context;
    /**
     * Whether to show secondary package-name text underneath the label.
     */
    public final boolean showPackageName;
    /**
     * Cached package manager used for label/icon retrieval.
     */
    public final PackageManager packageManager;

    /**
     * Create the adapter.
     *
     * @param context host activity
     * @param layoutResource list row layout resource
     * @param apps list of resolved apps
     * @param showDetail if true, show package name secondary text
     */
    public AppListAdapter(AppSelectActivity context, int layoutResource, List<ResolveInfo> apps, boolean showDetail) {
        // The list is handed to ArrayAdapter, so getItem and getCount read from it directly.
        super(context, layoutResource, apps);
        this.layoutResource = layoutResource;
        this.context = context;
        this.showPackageName = showDetail;
        // The package manager is looked up once here instead of for every label and icon in
        // getView.
        this.packageManager = context.getPackageManager();
    }   // end AppListAdapter

    // ---- Adapter methods / interface

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row;
        final ViewHolder holder;

        // A new row is inflated only when there is no recycled view; the holder stored in the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.appIcon);
            holder.title = row.findViewById(R.id.appTitle);
            holder.detail = row.findViewById(R.id.appDetail);

            row.setTag(holder);
        } else {
            row = convertView;
            // Recycled rows always carry a ViewHolder in their tag, because every inflated row
            // gets one.
            holder = (ViewHolder) row.getTag();
        }

        final ResolveInfo resInfo = getItem(position);
        if (resInfo == null) {
            return row;
        }   // endif

        CharSequence label = resInfo.loadLabel(packageManager);
        holder.title.setText(label);
        if (showPackageName) {
            holder.detail.setTextColor(Color.GRAY);
            holder.detail.setText(resInfo.activityInfo.packageName);
            holder.detail.setVisibility(View.VISIBLE);
        } else {
            holder.detail.setText("");
            holder.detail.setVisibility(View.GONE);
        }   // endif

        Drawable icon = resInfo.loadIcon(packageManager);
        // A default ColorMatrix is the identity, so the icon keeps the colors it was loaded
        // with.
        icon.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix()));
        holder.icon.setImageDrawable(icon);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return row;
    }   // end getView

}   // end class AppListAdapter
