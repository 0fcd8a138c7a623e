/*
 * Binds the horizontal strips of a section list and routes taps out of them. Each card shows an
 * item's title and an image whose URL family, placeholder and layout are chosen by the item's
 * getItemImage tag. A tap opens product detail, the full category list from the see-all card at
 * position 10, a publisher or author product list, or a bottom sheet of the item's variants built
 * by showListDialog. The outer click handler and the inner SheetAdapter share the forType and
 * dialog fields: a tap sets them, and a later sheet-row tap reads them.
 */
package adapter_1;

import com.bumptech.glide.Glide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import exception.ApiUrls;

import model.Quadruple;
import model.SectionItem;
import model.SubCategory;

import com.pridarel.Category_list;
import com.pridarel.Product_Detail;
import com.pridarel.Product_new;
import com.pridarel.R;

import java.util.ArrayList;
import java.util.List;

//this class is used for all horizontal section lists
public class SectionItemAdapter extends RecyclerView.Adapter<SectionItemAdapter.CategoryHolder>{

    private List<SectionItem> items;// the list of section items
    private Context context;
    /**
     * Overwritten by the constructor, so the empty default never survives; the caller's list
     * reaches Category_list as the category_title extra.
     */
    private List<Quadruple> categories = new ArrayList<>();//passed on to the category list screen
    /**
     * The most recently shown variant sheet; null until showListDialog first runs, and dismissed
     * from SheetAdapter rows and from the sheet's back arrow.
     */
    private Dialog dialog;
    /**
     * Holds the "for" extra for the next screen: the tap handler sets it before opening a sheet or
     * the category list, and sheet rows read it later.
     */
    private String forType = "all";
    private String selection;

    /**
     * Keeps the caller's list references rather than copies, so later changes to those lists show
     * here once the caller notifies the adapter.
     */
    public SectionItemAdapter(Context context , List<SectionItem> data , List<Quadruple> category , String select){
        this.context = context;
        this.items = data;
        this.selection = select;
        this.categories = category;
    }

    @Override
    public SectionItemAdapter.CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but without attaching gives the card the RecyclerView's layout
        // params while leaving it to the RecyclerView to add the view.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.horizontal_listview_item, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final SectionItemAdapter.CategoryHolder holder, final int position) {

        // Holders are never reused, so each bound view keeps the visibilities set for its own
        // position, and the click listener's captured position always matches the view.
        holder.setIsRecyclable(false);

        // When items is null nothing is drawn, but getItemCount still calls items.size(), so the
        // list given to the constructor must be non-null.
        if(items != null){
        	//the item at position 10 shows the see all layout
            if(position == 10){
                // Position 10 shows the see-all layout whatever its tag, so a strip needs at least
                // 11 items to reach it; the top_special and top_selling branch below overrides
                // these visibilities again.
                holder.catLayout.setVisibility(View.GONE);
                holder.catLayout1.setVisibility(View.GONE);
                holder.seeAllLayout.setVisibility(View.VISIBLE);
            }else{
                // All other positions start with the first content layout; only the top_special
                // and top_selling branch below switches them to the second.
                holder.catLayout.setVisibility(View.VISIBLE);
                holder.catLayout1.setVisibility(View.GONE);
                holder.seeAllLayout.setVisibility(View.GONE);
            }
            // Both title views get the same text, so the title is ready in whichever layout the
            // tag branch below leaves visible.
            holder.productName.setText(items.get(position).getItemTitle());
            holder.productName1.setText(items.get(position).getItemTitle());
            
            // getItemImage() must be non-null for every item, since equals is called on it. Its
            // value picks both the image URL family and the fallback drawable.
            if (items.get(position).getItemImage().equals("categories")) {
                // A null and an empty subtitle fall back alike to the empty-image URL; a non-empty
                // subtitle is appended to the category medium-size base URL to form the image
                // address.
                if (items.get(position).getItemSubtitle() != null) {
                    holder.catLayout1.setVisibility(View.GONE);
                    //setting the category image to content 
                    if (!items.get(position).getItemSubtitle().isEmpty()) {
                            // override(200, 200) makes Glide decode at 200 by 200 pixels
                            // regardless of the view's size, and dontAnimate shows the result
                            // without a transition; the other loads in this method follow the same
                            // pattern.
                            Glide.with(context)
                            .load(ApiUrls.categoryImageMediumUrl + items.get(position).getItemSubtitle())
                            .dontAnimate().placeholder(R.drawable.empty_image)
                            .override(200, 200)
                            .into(holder.image);
                    } else {
                        Glide.with(context)
                                .load(ApiUrls.emptyImageUrl).dontAnimate().override(200, 200)
                                .placeholder(R.drawable.empty_image).into(holder.image);
                    }
                }else{
                    Glide.with(context)
                            .load(ApiUrls.emptyImageUrl).dontAnimate().override(200, 200)
                            .placeholder(R.drawable.empty_image).into(holder.image);
                }
            }else if(items.get(position).getItemImage().equals("publishers")){
                // Publishers follow the categories pattern with the publisher URLs and the
                // publisher placeholder drawable.
                if(items.get(position).getItemSubtitle() != null){
                    if(!items.get(position).getItemSubtitle().isEmpty()){
                        Glide.with(context)
                                .load(ApiUrls.publisherImageMediumUrl + items.get(position).getItemSubtitle())
                                .dontAnimate().placeholder(R.drawable.empty_publisher)
                                .override(200,200)
                                .into(holder.image);
                    }else{
                        // The publisher fallbacks load a dedicated empty-publisher URL instead of
                        // the generic empty-image one.
                        Glide.with(context)
                                .load(ApiUrls.emptyPublisherImageUrl)
                                .dontAnimate().override(200, 200)
                                .placeholder(R.drawable.empty_publisher)
                                .into(holder.image);
                    }
                }else{
                    Glide.with(context)
                            .load(ApiUrls.emptyPublisherImageUrl)
                            .dontAnimate().override(200, 200)
                            .placeholder(R.drawable.empty_publisher)
                            .into(holder.image);
                }
            }else if(items.get(position).getItemImage().equals("authors")){
                if(items.get(position).getItemSubtitle() != null){
                    if(!items.get(position).getItemSubtitle().isEmpty()){
                        // Besides the product load below, only this author load sets an error
                        // drawable, so a failed author URL shows the author drawable.
                        Glide.with(context)
                                .load(ApiUrls.authorImageMediumUrl + items.get(position).getItemSubtitle())
                                .dontAnimate().placeholder(R.drawable.empty_author)
                                .override(200,200)
                                .error(R.drawable.empty_author)
                                .into(holder.image);
                    }else{
                        // Authors likewise have their own empty-author URL for the empty-subtitle
                        // case.
                        Glide.with(context)
                                .load(ApiUrls.emptyAuthorImageUrl)
                                .dontAnimate()
                                .override(200,200)
                                .placeholder(R.drawable.empty_author)
                                .into(holder.image);
                    }
                }else{
                    Glide.with(context)
                            .load(ApiUrls.emptyAuthorImageUrl)
                            .override(200,200)
                            .into(holder.image);
                }
                
            }else if (items.get(position).getItemImage().equals("top_special") || items.get(position).getItemImage().equals("top_selling")) {
            	//for top sold and top seller
                holder.catLayout.setVisibility(View.GONE);
                // These two tags switch every card, position 10 included, to the second layout and
                // image1, so their strips never show the see-all card and their taps always open
                // product detail.
                holder.catLayout1.setVisibility(View.VISIBLE);
                holder.seeAllLayout.setVisibility(View.GONE);

                if(items.get(position).getItemSubtitle() != null){
                    if(!items.get(position).getItemSubtitle().isEmpty()){
                            // Product images use the large-size base URL and the same drawable as
                            // both placeholder and error.
                            Glide.with(context)
                            .load(ApiUrls.productImageLargeUrl + items.get(position).getItemSubtitle())
                                    .placeholder(R.drawable.empty_image)
                            .dontAnimate()
                                    .error(R.drawable.empty_image)
                            .override(200,200)
                            .into(holder.image1);

                    }else {
                        // Product fallbacks use the generic empty-image URL, loaded into image1
                        // like the content load above.
                        Glide.with(context)
                                .load(ApiUrls.emptyImageUrl)
                                .dontAnimate().override(200,200)
                                .placeholder(R.drawable.empty_image)
                                .into(holder.image1);
                    }
                }else{
                    Glide.with(context)
                            .load(ApiUrls.emptyImageUrl)
                            .dontAnimate().override(200,200)
                            .placeholder(R.drawable.empty_image)
                            .into(holder.image1);
                }
            }else {
            	//for all other lists
                if (position == 10) {
                    holder.catLayout.setVisibility(View.GONE);
                    holder.catLayout1.setVisibility(View.GONE);
                    holder.seeAllLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.catLayout.setVisibility(View.VISIBLE);
                    holder.catLayout1.setVisibility(View.GONE);
                    holder.seeAllLayout.setVisibility(View.GONE);
                }
                
                Glide.with(context)
                        .load(ApiUrls.emptyImageUrl)
                        .dontAnimate().override(200, 200)
                        .placeholder(R.drawable.empty_image)
                        .into(holder.image1);
            }
        }

        // Routing: top_special and top_selling always open product detail. Otherwise, with more
        // than 10 items, position 10 opens the category list, publishers and authors open their
        // product lists and other tags open the variants sheet; with 10 or fewer items every tap
        // opens the sheet, publishers and authors included.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product rows pass the id under "_id" rather than "id". Every branch here calls
                // startActivity on the adapter's context without FLAG_ACTIVITY_NEW_TASK, so that
                // context must be an Activity.
                if (items.get(position).getItemImage().equals("top_special") || items.get(position).getItemImage().equals("top_selling")){
                //for top sold and top seller
                    Intent productDetail = new Intent(context, Product_Detail.class);
                    productDetail.putExtra("_id", items.get(position).getItemId());
                    productDetail.putExtra("title", items.get(position).getItemTitle());
                    // setFlags replaces any flags already on the intent with no-animation alone,
                    // so the next screen opens without a transition; every intent in this adapter
                    // is built the same way.
                    productDetail.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(productDetail);
                }else{
                //for other list
                    if (items.size() > 10) {
                        if (position == 10) {
                        	//showing the all list of data by the redirecting to the category_list
                            Intent productList;
                            // Every branch below assigns fromX, the loop included because it runs
                            // over at least 11 items, so the category list never receives this
                            // empty start value.
                            String fromX = "";
                            // The match is case-sensitive. Only exactly "Authors" or "Publishers"
                            // select those lists here, and any other value, including lowercase,
                            // goes to the title scan.
                            if(items.get(position).getItemImage().equals("Authors")){
                                fromX = "Authors List";
                                // Only the see-all card's tag decides forType here, so it is reset
                                // on every see-all tap.
                                forType = "author";
                            }else if(items.get(position).getItemImage().equals("Publishers")){
                                fromX = "Publishers List";
                                forType = "publisher";
                            }else{
                                // The first item whose title contains one of these keywords sets
                                // the heading, checked in this order within each item. A
                                // non-matching item sets "Bookjagers" and the scan goes on, so a
                                // later match still wins.
                                forType = "all";
                                // getItemTitle must be non-null for every item, as contains is
                                // called on each. E.g. titles "Novels" then "CBSE Class 10": index
                                // 0 sets the fallback heading, then index 1 matches CBSE, sets
                                // School Books and breaks.
                                for(int i =0; i<items.size(); i++){//picking the list title from the item titles
                                    if(items.get(i).getItemTitle().contains("Action & Adventure")){
                                        fromX = "General Books";
                                        break;
                                    }else if(items.get(i).getItemTitle().contains("CBSE")){
                                        fromX = "School Books";
                                        break;
                                    }else if(items.get(i).getItemTitle().contains("Engineering")){
                                        fromX = "College Books";
                                        break;
                                    }else if(items.get(i).getItemTitle().contains("TANCET")){
                                        fromX = "Exam Central";
                                        break;
                                    }else if(items.get(i).getItemTitle().contains("Religion")){
                                        fromX = "Religious Books";
                                        break;
                                    }else {
                                        fromX = "Bookjagers";
                                    }
                                }
                            }
                            // Built after the branches because both tag cases and the title scan
                            // end in the same category-list launch.
                            productList = new Intent(context, Category_list.class);
                            // The see-all card sends its own item id, together with its raw tag as
                            // selectBox, not the id of any item in the strip.
                            productList.putExtra("id", items.get(position).getItemId());
                            productList.putExtra("come_for", fromX);
                            // forType is "author", "publisher" or, for the other lists, "all".
                            productList.putExtra("for", forType);
                            // fromX fills both come_for and title, so the screen's heading and its
                            // come_for value always match.
                            productList.putExtra("title", fromX);
                            productList.putExtra("selectBox",items.get(position).getItemImage());
                            productList.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // This cast requires the category list given to the constructor to be
                            // an ArrayList (or null). Any other List type throws
                            // ClassCastException on tap.
                            productList.putExtra("category_title", (ArrayList<Quadruple>) categories);
                            context.startActivity(productList);
                        } else {
                            // These lowercase tags match the image branches above, whereas the
                            // see-all card tested the capitalised forms.
                            if(items.get(position).getItemImage().equals("publishers")){
                            	//for publisher redirection
                                Intent publisherPro = new Intent(context, Product_new.class);
                                publisherPro.putExtra("id", items.get(position).getItemId());
                                // The product list receives "Publisher" here and "Author" below,
                                // the same capitalised values the short-list sheet path sends
                                // through forType.
                                publisherPro.putExtra("for", "Publisher");
                                publisherPro.putExtra("title", items.get(position).getItemTitle());
                                publisherPro.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                context.startActivity(publisherPro);
                            }else if(items.get(position).getItemImage().equals("authors")){
                            	//for the author redirection
                                Intent publisherPro = new Intent(context, Product_new.class);
                                publisherPro.putExtra("id", items.get(position).getItemId());
                                publisherPro.putExtra("for", "Author");
                                publisherPro.putExtra("title", items.get(position).getItemTitle());
                                publisherPro.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                context.startActivity(publisherPro);
                            } else {
                            	//other redirection
                                forType = "";
                                // The sheet gets the tapped item's variant list, and its title
                                // becomes the sheet heading.
                                showListDialog(items.get(position).getVariants(), items.get(position).getItemTitle());
                            }
                        }
                    } else {
                        String title = "";
                        if(items.get(position).getItemImage().equals("publishers")){
                            // This value only becomes the sheet rows' "for" extra; it does not
                            // change which variants the sheet lists.
                            title = "Publisher";
                        }else if(items.get(position).getItemImage().equals("authors")){
                            title = "Author";
                        }
                       
                        // For lists of 10 or fewer, the sheet's destination gets "Publisher",
                        // "Author" or an empty string as its "for" value.
                        forType = title;
                        showListDialog(items.get(position).getVariants(), items.get(position).getItemTitle());
                    }
                }
            }
        });
    }

    /**
     * Looks up every view once per holder; the horizontal_listview_item layout must contain all
     * these ids, because binding calls methods on each without null checks.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {

        private ImageView image, image1;
        private CardView root;
        private TextView productName, productName1;
        private LinearLayout catLayout, catLayout1, seeAllLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.list_image);
            image1 = (ImageView) itemView.findViewById(R.id.list_image1);
            root = (CardView) itemView.findViewById(R.id.horizontal_root_lay);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productName1 = (TextView) itemView.findViewById(R.id.product_name1);
            catLayout = (LinearLayout) itemView.findViewById(R.id.cat_lay);
            catLayout1 = (LinearLayout) itemView.findViewById(R.id.cat_lay1);
            seeAllLayout = (LinearLayout) itemView.findViewById(R.id.seeall_lay);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds a full-width sheet anchored to the bottom of the screen that lists the tapped item's
     * variants. It is kept in the dialog field so the sheet rows can dismiss it.
     */
    private void showListDialog(List<SubCategory> data, String title) {
        // Each call replaces the field, so only the most recently opened sheet can be dismissed
        // through it.
        dialog = new Dialog(context, R.style.MaterialDialogSheet);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.category_list);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every window setting that is not overridden
        // below.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        // A transparent background lets the shape of the layout's own root show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // These ids are looked up in the content set above, so category_list must contain them; a
        // missing one throws NullPointerException on the calls below.
        RecyclerView listView = (RecyclerView) dialog.findViewById(R.id.category_list);
        TextView toolbarTitle = (TextView) dialog.findViewById(R.id.toolba_title);
        ImageView back = (ImageView) dialog.findViewById(R.id.down_arrow);
        listView.setHasFixedSize(true);
        listView.setVisibility(View.VISIBLE);
        // A vertical, non-reversed LinearLayoutManager stacks the variants top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setAdapter(new SheetAdapter(context, data));
        listView.setLayoutManager(layoutManager);
        toolbarTitle.setText(title);
        dialog.show();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the variants inside the sheet. It is an inner class so its rows can reach the outer
     * dialog and forType fields; a new one is created per showListDialog call.
     */
    public class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.SheetItemHolder> {

        /**
         * Shadows the outer context field; showListDialog passes in the same one.
         */
        private Context context;
        private List<SubCategory> items;

        public SheetAdapter(Context context, List<SubCategory> data) {
            this.context = context;
            this.items = data;
        }

        @Override
        public SheetAdapter.SheetItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_list_adapter, parent, false);
            return new SheetItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final SheetAdapter.SheetItemHolder holder, final int position) {
            // The null check covers only the title. items.size() is called just below, so data
            // must be non-null.
            if (items != null && items.get(position).getCategoryName() != null) {
                holder.title.setText(items.get(position).getCategoryName());
            }

            // Every row except the last draws a divider beneath it.
            if (position != items.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // The listener goes on listContainer, so only touches within that layout open the
            // product list.
            holder.listContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while dismissing the sheet is ignored so that opening the
                    // product list still happens.
                    try {
                        dialog.dismiss();
                    }catch (Exception e){

                    }
                    // The id and title come from the tapped variant itself, found through the
                    // position captured at bind time.
                    Intent productList = new Intent(context, Product_new.class);
                    productList.putExtra("id", items.get(position).getCategoryId());
                    productList.putExtra("title", items.get(position).getCategoryName());
                    // Reads forType at tap time rather than at bind time, so the value is whatever
                    // the outer click set just before opening this sheet.
                    productList.putExtra("for", forType);
                    productList.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Started from the adapter's context without FLAG_ACTIVITY_NEW_TASK, so as
                    // with the outer taps that context must be an Activity.
                    context.startActivity(productList);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class SheetItemHolder extends RecyclerView.ViewHolder {

            TextView title;
            private View divider;
            private LinearLayout listContainer;

            public SheetItemHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                divider = (View) itemView.findViewById(R.id.view);
                listContainer = (LinearLayout) itemView.findViewById(R.id.list);
            }
        }
    }
}
