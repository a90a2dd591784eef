/*
 * Builds the launcher grid. onCreate inflates the layout and reads the whole bundled catalogue
 * synchronously through loadCatalogue. It then hands the finished list to a PhotoAdapter on the
 * RecyclerView, so the grid never binds a partly parsed catalogue.
 */
package amazing.bikini.girls.Activity;

import amazing.bikini.girls.Adapter.PhotoAdapter;
import amazing.bikini.girls.Model.ProductListModel;
import amazing.bikini.girls.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The launcher: a two-column grid of the catalogue that ships in assets/products.json.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new PhotoAdapter(this, loadCatalogue()));
    }

    private ArrayList<ProductListModel> loadCatalogue() {
        ArrayList<ProductListModel> list = new ArrayList<>();
        // The \A delimiter matches only at the start of input, so next() returns the entire asset
        // as one token. Closing the scanner also closes the asset stream.
        try (Scanner scanner = new Scanner(getAssets().open("products.json"), "UTF-8").useDelimiter("\\A")) {
            JSONArray array = new JSONArray(scanner.next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Every key is required. A missing key throws JSONException, which ends onCreate
                // through the exception below.
                list.add(new ProductListModel(o.getString("prod_id"), o.getString("prod_thumb_img"), o.getString("prod_img"),
                        o.getString("price"), o.getString("product_url"), o.getString("view_count")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The catalogue can't be read", e);
        }
        return list;
    }
}
