/*
 * Shows another app's photo list in the same layout as the launcher grid, bound through
 * OtherAppPhotoAdapter. The app name and package from the intent go into static fields, so they
 * hold the values of the most recently opened app.
 */
package amazing.bikini.girls.Activity;

import amazing.bikini.girls.Adapter.OtherAppPhotoAdapter;
import amazing.bikini.girls.Model.ProductListModel;
import amazing.bikini.girls.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows another app's photos. It is opened with the string extras "package_name" and "app_name"
 * of that app, and its photos in the bundle "my_bundle" under "product_list".
 */
public class OtherAppActivity extends AppCompatActivity {
    public static String APP_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP_NAME = getIntent().getStringExtra("app_name");
        // This is set before the adapter is built, so rows bound from then on see this app's
        // package.
        OtherAppPhotoAdapter.package_names = getIntent().getStringExtra("package_name");
        setContentView(R.layout.activity_main);
        ArrayList<ProductListModel> list = getIntent().getBundleExtra("my_bundle").getParcelableArrayList("product_list");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new OtherAppPhotoAdapter(this, list));
    }
}
