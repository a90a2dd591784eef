/*
 * Builds a full-screen pager in code. The list arrives parcelled in the intent bundle, and a
 * PagerAdapter makes one ImageView per page, into which Glide loads the product's full image. The
 * pager then jumps to the tapped position and becomes the content view itself, with no layout
 * file.
 */
package amazing.bikini.girls.Activity;

import amazing.bikini.girls.Model.ProductListModel;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the full photo of the product at "offset" and pages through the whole "product_list",
 * both read from the bundle "my_bundle".
 */
public class PreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("my_bundle");
        final ArrayList<ProductListModel> list = bundle.getParcelableArrayList("product_list");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the match is by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewActivity.this);
                Glide.with(PreviewActivity.this).load(list.get(position).getProd_img()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This must come after setAdapter, because ViewPager ignores the position when it has no
        // adapter. The offset is a string: a missing or non-numeric value throws
        // NumberFormatException, and a value past the end is clamped to the last page.
        pager.setCurrentItem(Integer.parseInt(bundle.getString("offset")));
        setContentView(pager);
    }
}
