/*
 * Shows product photos in a RecyclerView, turns every Nth row into an ad banner, marks liked
 * photos from a local database, opens a preview screen on tap and shares the full-size image
 * through a chooser. The list lives in a static field that the constructor fills with the caller's
 * own list, so add and update_adapte change that shared list in place and then redraw the whole
 * adapter. Each bind re-reads every liked row from DatabaseHelper and copies a match into the
 * model's is_like flag, and that flag then sets the heart icon. Like clicks write to the database
 * and the model before redrawing, so the next bind sees the new state.
 */
package amazing.bikini.girls.Adapter;

import amazing.bikini.girls.Activity.PreviewActivity;
import amazing.bikini.girls.Extra.GetLocalBitmapUri;
import amazing.bikini.girls.Model.ProductListModel;
import amazing.bikini.girls.R;
import amazing.bikini.girls.Utils.Constants;
import amazing.bikini.girls.Utils.DatabaseHelper;
import amazing.bikini.girls.Utils.UserSharePreferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {
    /**
     * View type for normal photo rows; both this and TYPE_ADD inflate the same layout, and
     * onBindViewHolder tells them apart only by which frame it makes visible.
     */
    private static final int TYPE_ITEM = 11;
    /**
     * Public, static and not final, so any code can change the value getItemViewType returns for
     * ad rows.
     */
    public static int TYPE_ADD = 10;
    /**
     * Overwritten with the row being bound on every onBindViewHolder call; the click listeners
     * don't use it and instead look up the model by adapter position at click time.
     */
    public static ProductListModel productListModel;
    /**
     * Static, so every adapter instance shares it, and each new adapter replaces it with its own
     * list.
     */
    public static ArrayList<ProductListModel> listModels;
    UserSharePreferences usp;
    Activity context;
    /**
     * fillIndex is the write slot while cursor rows are copied into id, given_id and like, which
     * are rebuilt on each bind.
     */
    private int j = 0, fillIndex;
    private String[] id, given_id, like;
    private StartAppAd startAppAd;
    private final DatabaseHelper databaseHelper;

    /**
     * Constructor
     **/
    public PhotoAdapter(Activity context, ArrayList<ProductListModel> list) {
        this.context = context;
        // Stores the caller's list itself, not a copy, so later changes through either reference
        // are seen by both.
        this.listModels = list;
        this.databaseHelper = new DatabaseHelper(context);
        usp = new UserSharePreferences();
        startAppAd = new StartAppAd(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Ad rows and photo rows share this layout; the holder carries both the photo frame and
        // the ad frame.
        view = context.getLayoutInflater().inflate(R.layout.custom_photo, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * Sets is_like on every entry whose prod_id equals prodId, so duplicates are all updated; each
     * entry's prod_id must be non-null because equals is called on it.
     */
    public void update_adapte(String prodId, String is_like, int pos) {
        for (int i = 0; i < listModels.size(); i++) {
            if (listModels.get(i).getProd_id().equals(prodId)) {
                listModels.get(i).setIs_like(is_like);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Ads appear only when the preference is exactly "1". With a count of "5", positions 4, 9
        // and 14 give (position+1)%5 == 0 and become TYPE_ADD. The count must parse as a non-zero
        // integer, or parseInt or the modulo throws.
        if (usp.getAndroidAdsShowImagePage(context).equals("1")) {
            return ((position + 1) % Integer.parseInt(usp.getNoObjectImagePage(context))) == 0 ? TYPE_ADD : TYPE_ITEM;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // An ad row still takes a list slot: its model is bound below but stays hidden inside
        // parent_frame.
        productListModel = listModels.get(position);
        if (holder.getItemViewType() == TYPE_ADD) {
            holder.parent_frame.setVisibility(View.GONE);
            holder.ad_frame_layout.setVisibility(View.VISIBLE);
            // The banner is only made visible here; on photo rows it is hidden along with
            // ad_frame_layout.
            holder.startAppBanner.setVisibility(View.VISIBLE);
        } else {
            holder.ad_frame_layout.setVisibility(View.GONE);
            holder.parent_frame.setVisibility(View.VISIBLE);
        }


        // Resets the icon first because holders are recycled, so a reused holder would otherwise
        // keep the previous row's heart.
        holder.image_like.setImageResource(R.drawable.like);

        // Queries every liked row on every bind; column 1 holds the product id compared below.
        Cursor cursor = databaseHelper.get_like_images();

        if (cursor.getCount() != 0) {
            fillIndex = 0;
            id = new String[cursor.getCount()];
            given_id = new String[cursor.getCount()];
            like = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                id[fillIndex] = cursor.getString(0);//return id
                given_id[fillIndex] = cursor.getString(1);//return given id
                like[fillIndex] = cursor.getString(2);//return like
                fillIndex++;
            }
            // Linear scan of all liked rows. A match sets the heart and forces is_like to "1". No
            // branch sets it to "0", so a model already flagged stays liked.
            for (int i = 0; i < id.length; i++) {
                if (given_id[i].equals(productListModel.getProd_id())) {
                    holder.image_like.setImageResource(R.drawable.heart_1);
                    productListModel.setIs_like("1");
                }
            }
        }
        // Closed after the scan, whether or not the cursor had rows.
        cursor.close();



        holder.shop_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });



        /**
         * set On like button Click to listener
         **/
        holder.image_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the position at click time because rows may have shifted since bind;
                    // if it is -1, the get throws and the catch below swallows it.
                    int pos = holder.getAdapterPosition();
                    final ProductListModel model = listModels.get(pos);
                    // "1" means liked: a liked photo is removed from the database, and any other
                    // value inserts it.
                    if (model.getIs_like().equals("1")) {
                        holder.image_like.setImageResource(R.drawable.like);

                        databaseHelper.deleteImage(model.getProd_id());
                        model.setIs_like("0");
                        // The full redraw rebinds every row, and since bind re-reads the database,
                        // the delete must come before it.
                        notifyDataSetChanged();

                    } else {
                        holder.image_like.setImageResource(R.drawable.heart_1);

                        // Stores thumbnail, full image, the literal "true", price, product URL and
                        // view count in the order the helper takes them.
                        databaseHelper.insert_photo_data(model.getProd_id(), model.getProd_thumb_img(), model.getProd_img(), "true", model.getPrice(), model.getProduct_url(), model.getView_count());
                        model.setIs_like("1");
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sets the final icon from the model flag, which the database scan above may have just set
        // to "1".
        if (productListModel.getIs_like().equals("1")) {
            holder.image_like.setImageResource(R.drawable.heart_1);
        } else {
            holder.image_like.setImageResource(R.drawable.like);
        }

        // ResizeOptions asks Fresco to decode the thumbnail at about 300x400 instead of full size,
        // which keeps grid memory low.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(productListModel.getProd_thumb_img()))
                .setResizeOptions(new ResizeOptions(300, 400))
                .build();


        // Passing the old controller lets Fresco reuse it when a recycled view gets a new image.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.photo_dre_view.getController()).setImageRequest(imageRequest).build();
        holder.photo_dre_view.setController(controller);


        /**
         * set View count
         * */
        holder.view_count.setText(productListModel.getView_count());




        holder.photo_dre_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PreviewActivity.class);
                Bundle args = new Bundle();
                // Sends the tapped position as a string and the whole list under "my_bundle", so
                // the preview can page from that offset; putParcelableArrayList needs the list to
                // hold Parcelable items.
                args.putString("offset", (String.valueOf(holder.getAdapterPosition())));
                args.putParcelableArrayList("product_list", listModels);

                i.putExtra("my_bundle", args);
                context.startActivity(i);
            }
        });


        holder.photo_share.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                final int pos = holder.getAdapterPosition();
                final ProductListModel model = listModels.get(pos);

                // The dialog is shown before the permission check, and every exit path below
                // dismisses it.
                final ProgressDialog mProgressDialog = new ProgressDialog(context);

                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.show();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Without read permission on Android M or later, it asks for it with request
                    // code 1 and closes the dialog without sharing; the user has to tap share
                    // again once access is granted.
                    if (context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            context.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            mProgressDialog.dismiss();
                        }

                    } else {
                        // Glide loads the full image as a Bitmap and calls back with either a
                        // failure or the decoded bitmap.
                        Glide.with(context).load(model.getProd_img()).asBitmap().into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                mProgressDialog.dismiss();
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                // The helper turns the bitmap into a Uri the share target can
                                // read; a null result leads to the toast below.
                                Uri bmpUri = GetLocalBitmapUri.getLocalBitmapUri(resource);

                                if (bmpUri != null) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    // With this flag, the chosen share activity is cleared from
                                    // the task when the task is reset from the launcher.
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE);
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, Constants.APP_NAME);
                                    shareIntent.setType("image/*");

                                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                    mProgressDialog.dismiss();
                                } else {
                                    Toast.makeText(context, "No app to share.", Toast.LENGTH_SHORT).show();
                                    mProgressDialog.dismiss();
                                }

                            }
                        });
                    }
                } else {

                    // Below Android M, read access is granted at install time, so it loads and
                    // shares straight away.
                    Glide.with(context).load(model.getProd_img()).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            Uri bmpUri = GetLocalBitmapUri.getLocalBitmapUri(resource);

                            if (bmpUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE);
                                shareIntent.putExtra(Intent.EXTRA_TITLE, Constants.APP_NAME);
                                shareIntent.setType("image/*");

                                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                mProgressDialog.dismiss();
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
        return listModels.size();
    }


    /**
     * Adds only items not already in the list, as judged by ProductListModel.equals.
     * notifyDataSetChanged runs once per input item, skipped duplicates included, and never runs
     * for an empty input.
     */
    public void add(ArrayList<ProductListModel> product_list) {
        for (int i = 0; i < product_list.size(); i++) {
            if (!listModels.contains(product_list.get(i))) {
                listModels.add(product_list.get(i));
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Downloads an image over HttpURLConnection, decodes it and starts a share chooser from
     * doInBackground, using Constants.getLocalBitmapUri to build the stream Uri.
     */
    private class shareImageTask extends AsyncTask {
        private final Context context;
        private final int position;
        private final String prod_img;
        private ProgressDialog mProgressDialog;


        public shareImageTask(Context con, int pos, String img) {
            this.context = con;
            this.position = pos;
            this.prod_img = img;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(prod_img);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // Logs the content length in KiB with integer division, so an unknown length of -1
                // logs as 0.
                Log.i("<><><>", "onBitmapLoaded: " + (connection.getContentLength() / 1024));
                InputStream inputStream = connection.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                if (bmp != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Constants.getLocalBitmapUri(context, bmp, prod_img));
                    share.putExtra(Intent.EXTRA_TEXT, "");
                    context.startActivity(Intent.createChooser(share, "Share HairStyle Image"));
                } else {
                    Log.i("<><><>", "shareItem: Problem loading image");
                    // The dialog is dismissed here only when decodeStream returns null.
                    mProgressDialog.dismiss();
                }
                // The decoded bitmap is the task result; an IOException gives null.
                return bmp;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Finds every child view once per inflated layout, so bind does no lookups; the same holder
     * type serves both ad rows and photo rows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photo_dre_view;
        ImageView photo_share, image_like;
        FrameLayout parent_frame;
        TextView view_count;
        RelativeLayout ad_frame_layout, shop_now;
        Banner startAppBanner;

        public MyViewHolder(View view) {
            super(view);
            photo_dre_view = view.findViewById(R.id.photo_dre_view);
            photo_share = view.findViewById(R.id.photo_share);
            image_like = view.findViewById(R.id.image_like);
            parent_frame = view.findViewById(R.id.parent_frame);
            view_count = view.findViewById(R.id.view_count);
            ad_frame_layout = view.findViewById(R.id.ad_frame_layout);
            startAppBanner = view.findViewById(R.id.startAppBanner);
            shop_now = view.findViewById(R.id.shop_now);
        }
    }
}
