/*
 * Shows photo items from a shared product list in a RecyclerView, turning some rows into banner-ad
 * rows at an interval read from user preferences. Each bind reads the liked-image table through
 * DatabaseHelper to mark liked items. It then loads the thumbnail into a Fresco view and wires
 * three taps. The heart opens a dialog that leads to the store page for package_names, the photo
 * opens NewPreviewActivity with the whole list, and the share icon loads the thumbnail through
 * Glide and hands it to a send chooser. The list, the last bound model and the package name live
 * in static fields, so all instances share them.
 */
package amazing.bikini.girls.Adapter;

import amazing.bikini.girls.Activity.NewPreviewActivity;
import amazing.bikini.girls.Activity.OtherAppActivity;
import amazing.bikini.girls.Extra.GetLocalBitmapUri;
import amazing.bikini.girls.Model.ProductListModel;
import amazing.bikini.girls.R;
import amazing.bikini.girls.Utils.Constants;
import amazing.bikini.girls.Utils.DatabaseHelper;
import amazing.bikini.girls.Utils.UserSharePreferences;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

/**
 * Ad rows and photo rows share one layout and one holder class; getItemViewType picks the kind and
 * onBindViewHolder only toggles visibility, so an ad row still occupies the list slot at its
 * position and hides that item.
 */
public class OtherAppPhotoAdapter extends RecyclerView.Adapter<OtherAppPhotoAdapter.MyViewHolder> {

    Activity context;
    /**
     * Reassigned on every bind to the item at the bound position, so it holds the most recently
     * bound row; the click listeners below read the list by adapter position instead of using this
     * field.
     */
    public static ProductListModel productListModel;
    /**
     * Static, so the constructor overwrites it for every instance, and add() appends to the same
     * list that getItemCount and the preview screen see.
     */
    public static ArrayList<ProductListModel> listModels;
    private final DatabaseHelper databaseHelper;
    /**
     * Filled from columns 0, 1 and 2 of the liked-image cursor and rebuilt on every bind; only
     * given_id is compared, against the product id.
     */
    private String[] id;
    private String[] given_id;
    private String[] like;
    private int fillIndex;
    private int count = 0;
    /**
     * Feeds both the store redirect behind the heart dialog and the link in the share text;
     * nothing in this class assigns it, so it must be set before either tap.
     */
    public static String package_names;
    UserSharePreferences usp;
    /**
     * View type codes: TYPE_ADD rows show the banner and TYPE_ITEM rows show the photo.
     */
    private static final int TYPE_ITEM = 11;
    private int TYPE_ADD = 10;

    public OtherAppPhotoAdapter(Activity context, ArrayList<ProductListModel> listModels) {
        this.context = context;
        this.listModels = listModels;
        this.databaseHelper = new DatabaseHelper(context);
        usp = new UserSharePreferences();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. The parent is passed as null, so the view is
        // not attached here and the RecyclerView attaches it itself.
        View itemView = context.getLayoutInflater().inflate(R.layout.custom_photo, null, true);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Ads appear only when the preference flag is exactly "1"; any other value makes every row
        // a photo row.
        if (usp.getAndroidAdsShowImagePage(context).equals("1")) {
            // The interval must parse as a positive integer. With "5", positions 4, 9 and 14 give
            // (position + 1) % 5 == 0 and become ad rows.
            if ((position + 1) % Integer.parseInt(usp.getNoObjectImagePage(context)) == 0) {
                return TYPE_ADD;
            }
        }
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The model is fetched even for ad rows, so the item at an ad position is bound but kept
        // hidden.
        productListModel = listModels.get(position);
        if (holder.getItemViewType() == TYPE_ADD) {
            holder.ad_frame_layout.setVisibility(View.VISIBLE);
            holder.parent_frame.setVisibility(View.GONE);
            holder.startAppBanner.setVisibility(View.VISIBLE);
        } else {
            holder.ad_frame_layout.setVisibility(View.GONE);
            holder.parent_frame.setVisibility(View.VISIBLE);
        }
        // Reset to the outline heart first because holders are recycled and may still show the
        // previous row's state.
        holder.image_like.setImageResource(R.drawable.like);
        // The whole liked-image table is read on each bind. The cursor is closed below whether or
        // not it had rows.
        Cursor cursor = databaseHelper.get_like_images();
        if (cursor.getCount() != 0) {
            fillIndex = 0;
            id = new String[cursor.getCount()];
            given_id = new String[cursor.getCount()];
            like = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                id[fillIndex] = cursor.getString(0);
                given_id[fillIndex] = cursor.getString(1);
                like[fillIndex] = cursor.getString(2);
                fillIndex++;
            }

            // A linear scan over the liked rows. A match marks the model itself with is_like "1",
            // so the mark stays on the shared list; nothing here sets it back.
            for (int i = 0; i < id.length; i++) {
                if (given_id[i].equals(productListModel.getProd_id())) {
                    holder.image_like.setImageResource(R.drawable.heart_1);
                    productListModel.setIs_like("1");
                }
            }
        }
        cursor.close();

        // Tapping the heart does not change the like state; it asks the user to install the app
        // and, on OK, opens the store page for package_names.
        holder.image_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Download App!")
                        .setMessage("You have to download this application to use this feature")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Constants.redirectToPlayStore(context,package_names);
                    }
                }).create().show();
            }
        });

        // Decides the final icon from the model flag, which also covers items marked liked on an
        // earlier bind.
        if (productListModel.getIs_like().equals("1")) {
            holder.image_like.setImageResource(R.drawable.heart_1);
        } else {
            holder.image_like.setImageResource(R.drawable.like);
        }

        // The thumbnail URL string is parsed into a Uri for the Fresco view.
        Uri uri = Uri.parse(productListModel.getProd_thumb_img());


        holder.photo_dre_view.setImageURI(uri);
        holder.view_count.setText(productListModel.getView_count());

        holder.photo_dre_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, NewPreviewActivity.class);
                Bundle b = new Bundle();
                // The position is read at click time rather than captured at bind, so later
                // inserts still open the tapped item; it is passed as a string under "offset"
                // together with the full list.
                b.putString("offset", String.valueOf(holder.getAdapterPosition()));
                b.putParcelableArrayList("product_list", listModels);
                i.putExtra("my_bundle", b);
                context.startActivity(i);
            }
        });


        holder.photo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Read at click time for the same reason as the preview tap.
                int position = holder.getAdapterPosition();
                ProductListModel model = listModels.get(position);

                // Shown before the permission check and dismissed on every path below: after a
                // permission request, on load failure, and once the bitmap arrives.
                final ProgressDialog mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android M and later, reading external storage needs a runtime grant
                    // before the bitmap is written out for sharing.
                    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Request code 1 delivers the answer to the activity; the share is not
                            // started on this tap, so the user must tap again after granting.
                            context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            mProgressDialog.dismiss();
                        }
                    } else {
                        // Glide loads the thumbnail URL as a Bitmap and calls back on the main
                        // thread with either the bitmap or a failure.
                        Glide.with(context).load(model.getProd_thumb_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                mProgressDialog.dismiss();
                            }

                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // GetLocalBitmapUri turns the bitmap into a Uri; a null result
                                // takes the toast branch instead of opening the chooser.
                                Uri imageUri = GetLocalBitmapUri.getLocalBitmapUri(resource);
                                String appName = OtherAppActivity.APP_NAME;
                                mProgressDialog.dismiss();
                                if (imageUri != null) {
                                    mProgressDialog.dismiss();
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    // The share text names the app from OtherAppActivity.APP_NAME
                                    // and links to the store page of package_names.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey Guys,Download " + appName + " Mobile app and find thousands of latest New HD Wallpapers and Backgrounds:https://play.google.com/store/apps/details?id=" + package_names);
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, appName);
                                    shareIntent.setType("image/*");
                                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                } else {
                                    Toast.makeText(context, "No app to share.", Toast.LENGTH_SHORT).show();
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                        // Permission has already been granted
                    }
                } else {
                    // Below M, no runtime grant is needed, so the same load-and-share path runs
                    // directly.
                    Glide.with(context).load(model.getProd_thumb_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Uri imageUri = GetLocalBitmapUri.getLocalBitmapUri(resource);
                            String appName = OtherAppActivity.APP_NAME;
                            mProgressDialog.dismiss();
                            if (imageUri != null) {
                                mProgressDialog.dismiss();
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey Guys,Download " + appName + " Mobile app and find thousands of latest New HD Wallpapers and Backgrounds:https://play.google.com/store/apps/details?id=" + package_names);
                                shareIntent.putExtra(Intent.EXTRA_TITLE, appName);
                                shareIntent.setType("image/*");
                                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            } else {
                                Toast.makeText(context, "No app to share.", Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts ad rows too, since they reuse list slots rather than adding extra ones.
        return listModels.size();
    }

    /**
     * Appends only the items that contains() reports as absent, which relies on ProductListModel's
     * equals; duplicates within the incoming list are caught too, because each add is visible to
     * the next check.
     */
    public void add(ArrayList<ProductListModel> listModels) {
        for (int i = 0; i < listModels.size(); i++) {
            if (!OtherAppPhotoAdapter.listModels.contains(listModels.get(i))) {
                OtherAppPhotoAdapter.listModels.add(listModels.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds every view for both row kinds, so one holder class serves ad and photo rows alike.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView photo_dre_view;
        TextView view_count;
        ImageView photo_share, image_like;
        FrameLayout parent_frame;
        RelativeLayout ad_frame_layout;
        Banner startAppBanner;
        RelativeLayout shop_now;


        /**
         * Each child view is looked up once here and reused on every rebind of this holder.
         */
        public MyViewHolder(View itemView) {
            super(itemView);


            photo_dre_view = itemView.findViewById(R.id.photo_dre_view);
            photo_share = itemView.findViewById(R.id.photo_share);
            image_like = itemView.findViewById(R.id.image_like);
            parent_frame = itemView.findViewById(R.id.parent_frame);
            view_count = itemView.findViewById(R.id.view_count);
            ad_frame_layout = itemView.findViewById(R.id.ad_frame_layout);
            startAppBanner = itemView.findViewById(R.id.startAppBanner);
            shop_now = itemView.findViewById(R.id.shop_now);


        }
    }
}
