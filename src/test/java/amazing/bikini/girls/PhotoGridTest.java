/*
 * Drives both grids end to end under Robolectric. Helpers build each activity, fetch a bound row
 * after idling the main looper and read what it shows. The tests tap hearts, photos and share
 * buttons, then check the like table, started intents, dialogs and toasts. Like state written by
 * one activity is checked through a fresh activity or the other grid, since both read the same
 * SQLite table.
 */
package amazing.bikini.girls;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazing.bikini.girls.Activity.MainActivity;
import amazing.bikini.girls.Activity.NewPreviewActivity;
import amazing.bikini.girls.Activity.OtherAppActivity;
import amazing.bikini.girls.Activity.PreviewActivity;
import amazing.bikini.girls.Adapter.OtherAppPhotoAdapter;
import amazing.bikini.girls.Adapter.PhotoAdapter;
import amazing.bikini.girls.Model.ProductListModel;
import amazing.bikini.girls.Utils.Constants;
import amazing.bikini.girls.Utils.DatabaseHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * What both grids do, each started as the app starts it: MainActivity with PhotoAdapter over
 * the catalogue, and OtherAppActivity with OtherAppPhotoAdapter over another app's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    /**
     * The tests rely on Robolectric giving each test a fresh application, so likes, preferences
     * and files start empty every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start, resume and visible, so the grid is
     * attached and can lay out its rows.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private OtherAppActivity otherApp() {
        // Twelve products with ids "1" to "12", one more than their position. View counts are ten
        // times the id, for example "10" on row 0.
        ArrayList<ProductListModel> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String photo = "file:///android_asset/photos/photo" + i + ".png";
            list.add(new ProductListModel(String.valueOf(i), photo, photo, "1.00", "", String.valueOf(i * 10)));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("product_list", list);
        Intent intent = new Intent(app, OtherAppActivity.class).putExtra("my_bundle", bundle)
                .putExtra("package_name", "other.app").putExtra("app_name", "Other App");
        return Robolectric.buildActivity(OtherAppActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(Activity activity, int position) {
        // Idling first runs the pending layout pass. A position with no bound holder would return
        // null here and fail with NullPointerException.
        shadowOf(getMainLooper()).idle();
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int likeIcon(View row) {
        // Compares the resource the drawable was created from, which the tests expect to be
        // R.drawable.like or R.drawable.heart_1.
        return shadowOf(((ImageView) row.findViewById(R.id.image_like)).getDrawable()).getCreatedFromResId();
    }

    private static boolean isAdSlot(View row) {
        // Both checks are needed: an ad row shows the ad frame and also hides the product frame.
        return row.findViewById(R.id.ad_frame_layout).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.parent_frame).getVisibility() == View.GONE;
    }

    private static boolean sameRequest(View row, DraweeController expected) {
        // Compares image requests rather than URIs, so a resized request for a URI differs from a
        // plain request for the same URI.
        return expected.isSameImageRequest(((SimpleDraweeView) row.findViewById(R.id.photo_dre_view)).getController());
    }

    /** Idles the main looper, with a short wait between rounds, until the value arrives. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Gives up after at most 200 rounds of 25 ms, about five seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing arrived");
    }

    private static int likedRows(Application app, String prodId) {
        try (Cursor cursor = new DatabaseHelper(app).get_like_images()) {
            int count = 0;
            while (cursor.moveToNext()) {
                // Column 1 is given_id and column 2 the like value. Only rows whose value is
                // "true" count, so a result of 1 also proves no duplicate row was inserted.
                count += cursor.getString(1).equals(prodId) && cursor.getString(2).equals("true") ? 1 : 0;
            }
            return count;
        }
    }

    /** Gives the grid's adapter a like table that keeps each cursor it hands out, and rebinds. */
    private List<Cursor> likeCursorsOfARebind(Activity activity) throws Exception {
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        List<Cursor> cursors = new ArrayList<>();
        // The field is private, so it is swapped by reflection. Renaming it in the adapter makes
        // this throw NoSuchFieldException.
        Field table = adapter.getClass().getDeclaredField("databaseHelper");
        table.setAccessible(true);
        // The subclass records every cursor it hands out, so the caller can check that each one
        // was closed after binding.
        table.set(adapter, new DatabaseHelper(app) {
            @Override
            public Cursor get_like_images() {
                Cursor cursor = super.get_like_images();
                cursors.add(cursor);
                return cursor;
            }
        });
        // Rebinding every visible row makes the adapter query the table again through the
        // recording helper.
        adapter.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        // This guards against a vacuous pass: with no cursors recorded, the closed check would
        // prove nothing.
        assertFalse(cursors.isEmpty());
        return cursors;
    }

    @Test
    public void mainGridBindsThumbnailViewCountAndLikeIcon() throws Exception {
        MainActivity activity = main();
        // The bundled catalogue holds twelve products.
        assertEquals(12, grid(activity).getAdapter().getItemCount());
        View first = row(activity, 0);
        // The main grid asks for the thumbnail resized to 300 by 400. The negative check below
        // shows that a plain request for the same URI does not match.
        ImageRequest thumb = ImageRequestBuilder.newBuilderWithSource(Uri.parse("asset:///photos/photo1.png"))
                .setResizeOptions(new ResizeOptions(300, 400)).build();
        assertTrue(sameRequest(first, Fresco.newDraweeControllerBuilder().setImageRequest(thumb).build()));
        assertFalse(sameRequest(first, Fresco.newDraweeControllerBuilder().setUri("asset:///photos/photo1.png").build()));
        assertEquals("107", ((TextView) first.findViewById(R.id.view_count)).getText().toString());
        assertEquals(R.drawable.like, likeIcon(first));
        // Every cursor used while binding must be closed by the time binding returns.
        for (Cursor cursor : likeCursorsOfARebind(activity)) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void everyFifthRowIsAnAdSlotUntilAdsAreTurnedOff() {
        MainActivity activity = main();
        for (int position = 0; position < 12; position++) {
            // With the default setting, positions 4 and 9 are the only ad slots among the twelve
            // rows.
            assertEquals("row " + position, position == 4 || position == 9, isAdSlot(row(activity, position)));
        }
        // commit writes synchronously, so the next activity reads "0" and shows no slots.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("android_ads_show_image_page", "0").commit();
        MainActivity adsOff = main();
        for (int position = 0; position < 12; position++) {
            assertFalse("row " + position, isAdSlot(row(adsOff, position)));
        }
    }

    @Test
    public void heartTapLikesThenUnlikesAndTheLikeSurvivesARestart() {
        MainActivity activity = main();
        // A tap on an unliked heart stores a "true" row for product "1" and swaps the icon.
        row(activity, 0).findViewById(R.id.image_like).performClick();
        assertEquals(1, likedRows(app, "1"));
        assertEquals(R.drawable.heart_1, likeIcon(row(activity, 0)));

        // A new activity gets the like back from the table, so it outlives the first activity. Row
        // 1 stays unliked.
        MainActivity restarted = main();
        assertEquals(R.drawable.heart_1, likeIcon(row(restarted, 0)));
        assertEquals(R.drawable.like, likeIcon(row(restarted, 1)));

        // A second tap on a liked heart deletes the product's row and restores the plain icon.
        row(restarted, 0).findViewById(R.id.image_like).performClick();
        assertEquals(0, likedRows(app, "1"));
        assertEquals(R.drawable.like, likeIcon(row(restarted, 0)));
    }

    @Test
    public void updateAdapteMarksEveryEntryWithThatId() {
        MainActivity activity = main();
        PhotoAdapter adapter = (PhotoAdapter) grid(activity).getAdapter();
        // Appends a second entry with id "3" at index 12, so the list now holds that id twice.
        PhotoAdapter.listModels.add(new ProductListModel("3", "asset:///photos/photo3.png", "", "", "", "0"));
        // The arguments are the product id, the new like value and a position. Both entries with
        // id "3" change, not just position 2.
        adapter.update_adapte("3", "1", 2);
        assertEquals("1", PhotoAdapter.listModels.get(2).getIs_like());
        assertEquals("1", PhotoAdapter.listModels.get(12).getIs_like());
        assertEquals(R.drawable.heart_1, likeIcon(row(activity, 2)));
    }

    @Test
    public void addSkipsProductsAlreadyShownAndRepeatedInTheBatch() {
        // Product "3" is already in both grids; "13" is new but appears twice in the batch.
        ProductListModel shown = new ProductListModel("3", "", "", "", "", "");
        ProductListModel fresh = new ProductListModel("13", "", "", "", "", "");
        ArrayList<ProductListModel> page = new ArrayList<>(Arrays.asList(shown, fresh, fresh));

        MainActivity activity = main();
        ((PhotoAdapter) grid(activity).getAdapter()).add(page);
        // The count is twelve plus one, because the product already shown and the repeat of "13"
        // are both skipped.
        assertEquals(13, grid(activity).getAdapter().getItemCount());

        OtherAppActivity other = otherApp();
        ((OtherAppPhotoAdapter) grid(other).getAdapter()).add(page);
        assertEquals(13, grid(other).getAdapter().getItemCount());
        assertEquals("13", OtherAppPhotoAdapter.listModels.get(12).getProd_id());
    }

    /** Sends the started intent through a real Parcel, as the system does, and opens the preview. */
    private static void assertPreviewOpensOnRow2(Activity grid, Class<? extends PreviewActivity> screen) {
        // Row 2 holds product "3" in both grids, so the preview must open at offset 2.
        row(grid, 2).findViewById(R.id.photo_dre_view).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing and reading the intent through a Parcel exercises ProductListModel's
        // writeToParcel and CREATOR, as a real launch would.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, unparcelling the bundle can't find ProductListModel.
        received.setExtrasClassLoader(ProductListModel.class.getClassLoader());

        PreviewActivity preview = Robolectric.buildActivity(screen, received).setup().get();
        // PreviewActivity sets the pager as its content view, so the pager is the only child of
        // the content frame.
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(12, pager.getAdapter().getCount());
        ArrayList<ProductListModel> list = received.getBundleExtra("my_bundle").getParcelableArrayList("product_list");
        assertEquals("3", list.get(2).getProd_id());
    }

    @Test
    public void photoTapOpensPreviewOfThatProduct() {
        assertPreviewOpensOnRow2(main(), PreviewActivity.class);
    }

    @Test
    public void shareWithoutPermissionRequestsItAndClosesTheDialog() {
        MainActivity activity = main();
        // Without READ_EXTERNAL_STORAGE granted, the tap asks for that permission with request
        // code 1 instead of sharing.
        row(activity, 0).findViewById(R.id.photo_share).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps share on row 0 with the permission granted and returns the intent inside the chooser. */
    private Intent share(Activity activity) throws InterruptedException {
        // The permission is granted on the application, so the check made during the tap passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(activity, 0).findViewById(R.id.photo_share).performClick();
        // The chooser may start only after later looper rounds, so the helper polls for it instead
        // of reading once.
        Intent chooser = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
        return send;
    }

    @Test
    public void shareSavesThePhotoAndStartsTheChooser() throws InterruptedException {
        Intent send = share(main());
        assertEquals(Constants.SHARE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Constants.SHARE.endsWith("?id=amazing.bikini.girls"));
        assertEquals(Constants.APP_NAME, send.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void shareToastsWhenThePhotoCannotBeSaved() throws Exception {
        // A folder where the file should go makes the write fail.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image.png").mkdirs());
        MainActivity activity = main();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(activity, 0).findViewById(R.id.photo_share).performClick();
        // GetLocalBitmapUri returns null when the write fails, and the tap then ends in this toast
        // instead of a chooser.
        assertEquals("No app to share.", await(ShadowToast::getTextOfLatestToast));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherAppGridBindsRowsAdSlotsAndLikesFromTheMainGrid() throws Exception {
        // Likes product "2" in the main grid. The other grid shows it liked at position 1, because
        // both grids read the same table by product id.
        row(main(), 1).findViewById(R.id.image_like).performClick();
        OtherAppActivity other = otherApp();
        for (int position = 0; position < 12; position++) {
            View row = row(other, position);
            assertEquals("row " + position, position == 4 || position == 9, isAdSlot(row));
            assertEquals(position == 1 ? R.drawable.heart_1 : R.drawable.like, likeIcon(row));
        }
        View first = row(other, 0);
        // The other grid requests the URI as given, with no resize.
        assertTrue(sameRequest(first, Fresco.newDraweeControllerBuilder().setUri("file:///android_asset/photos/photo1.png").build()));
        // Row 0's count is 1 × 10, from otherApp().
        assertEquals("10", ((TextView) first.findViewById(R.id.view_count)).getText().toString());
        for (Cursor cursor : likeCursorsOfARebind(other)) {
            assertTrue(cursor.isClosed());
        }
    }

    /** Taps the heart of row 0, answers the "Download App!" dialog and returns what that started. */
    private static Intent answerDownloadDialog(Activity other, int button) {
        row(other, 0).findViewById(R.id.image_like).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(other).getNextStartedActivity();
    }

    @Test
    public void otherAppHeartTapOffersTheStorePage() {
        OtherAppActivity other = otherApp();
        // Cancelling starts nothing. Accepting opens the market URI for the package passed as
        // "package_name".
        assertNull(answerDownloadDialog(other, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Uri.parse("market://details?id=other.app"), answerDownloadDialog(other, DialogInterface.BUTTON_POSITIVE).getData());

        // Where no store app resolves, the web page opens instead.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true) set above, startActivity throws ActivityNotFoundException for
        // intents that nothing resolves. The market URI now fails, and only this registered web
        // intent can start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=other.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), answerDownloadDialog(other, DialogInterface.BUTTON_POSITIVE).getData());
    }

    @Test
    public void otherAppPhotoTapOpensNewPreview() {
        assertPreviewOpensOnRow2(otherApp(), NewPreviewActivity.class);
    }

    @Test
    public void otherAppShareNamesTheOtherApp() throws InterruptedException {
        Intent send = share(otherApp());
        // The share text is built from the other app's name and package instead of
        // Constants.SHARE.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey Guys,Download Other App "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=other.app"));
        assertEquals("Other App", send.getStringExtra(Intent.EXTRA_TITLE));
    }
}
