/*
 * Holds one product as seven strings and moves it between activities through Parcel. The six
 * catalogue fields are fixed at construction, and the like flag is the only mutable part. Identity
 * rests on prod_id alone, which lets lists be deduplicated by id.
 */
package amazing.bikini.girls.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of the catalogue. Two products are equal when their prod_id is.
 */
public class ProductListModel implements Parcelable {
    private final String prod_id, prod_thumb_img, prod_img, price, product_url, view_count;
    /**
     * This field is not set by the constructor. New models start unliked, and only setIs_like or a
     * parcel changes the value.
     */
    private String is_like = "0";

    public ProductListModel(String prod_id, String prod_thumb_img, String prod_img, String price, String product_url, String view_count) {
        this.prod_id = prod_id;
        this.prod_thumb_img = prod_thumb_img;
        this.prod_img = prod_img;
        this.price = price;
        this.product_url = product_url;
        this.view_count = view_count;
    }

    protected ProductListModel(Parcel in) {
        // Java evaluates arguments left to right, so the six reads fill the fields in the order
        // writeToParcel wrote them. is_like is read last because it is written last. Changing
        // either order without the other shifts every field.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        is_like = in.readString();
    }

    public static final Creator<ProductListModel> CREATOR = new Creator<ProductListModel>() {
        @Override
        public ProductListModel createFromParcel(Parcel in) {
            return new ProductListModel(in);
        }

        @Override
        public ProductListModel[] newArray(int size) {
            return new ProductListModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prod_id);
        dest.writeString(prod_thumb_img);
        dest.writeString(prod_img);
        dest.writeString(price);
        dest.writeString(product_url);
        dest.writeString(view_count);
        dest.writeString(is_like);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only prod_id counts, so two models with different images or like flags are still equal.
        // prod_id must not be null here.
        return o instanceof ProductListModel && prod_id.equals(((ProductListModel) o).prod_id);
    }

    @Override
    public int hashCode() {
        return prod_id.hashCode();
    }

    public String getProd_id() {
        return prod_id;
    }

    public String getProd_thumb_img() {
        return prod_thumb_img;
    }

    public String getProd_img() {
        return prod_img;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_url() {
        return product_url;
    }

    public String getView_count() {
        return view_count;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
