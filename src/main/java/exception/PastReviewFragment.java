/*
 * Shows the signed-in buyer's past reviews as a paged list and opens the review screen for a
 * chosen entry. onResume resets the paging state and calls loadReviews. loadReviews reads the
 * buyer id from preferences, asks the API for one page of the "past" list and, for the first page,
 * builds the RecyclerView adapter around the returned list. When the adapter binds the last row of
 * a list whose size is a multiple of ten, loadNextPage moves the page on, switches loadState to
 * "1" and calls loadReviews again, and that reply is appended to the same list. The progress
 * dialog also serves as the in-flight flag that keeps page requests from overlapping.
 */
package exception;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.pridarel.R;
import com.pridarel.Ratting_Review;

import java.util.ArrayList;
import java.util.List;

import model.ApiResponse;
import model.ProductEntry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PastReviewFragment extends Fragment {
    private RecyclerView reviewList;
    private GifImageView loader;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private RecyclerView.LayoutManager layoutManager;
    private Dialog progressDialog;
    private Api_interface apiService;
    private PastReviewAdapter adapter;
    /**
     * The adapter is built on this exact list object, so items appended here appear after
     * refreshAdapter without giving the adapter a new list. A first-page reply replaces the object
     * itself.
     */
    private List<ProductEntry> reviews = new ArrayList<>();
    /**
     * Zero-based page index, sent to the API as text, so page 2 goes out as "2".
     */
    private int page = 0;
    private int total = 0;
    /**
     * Upper bound on page that loadNextPage checks; it is recomputed from total only when total is
     * non-zero.
     */
    private int maxPage = 100;
    /**
     * Kept as the text "true" or "false" and compared with equals. Once it is "false", no later
     * page is requested until onResume sets it back.
     */
    private String hasMore = "true";
    private String loadState = "0"; // only initial dash=0 and load more dash=1

    // Inflates the review list and prepares the loading dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification, container, false);
        reviewList = v.findViewById(R.id.notification_list);
        loader = v.findViewById(R.id.GifImageView);

        // One dialog is created per view and reused for every request. Its isShowing state is what
        // loadNextPage reads to tell whether a request is still pending.
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.loding);

        loader.setGifImageResource(R.drawable.loader_01);

        emptyLayout = v.findViewById(R.id.empty_lay);
        emptyText = v.findViewById(R.id.empty_pro);

        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        emptyText.setText("No Review Found!");

        return v;
    }

    private void loadReviews() {
        // Any exception from showing the dialog or the loader is swallowed, so the request below
        // is still made.
        try {
            progressDialog.show();
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        emptyLayout.setVisibility(View.GONE);

        // If no buyer id is stored, the empty string is sent in its place.
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        // The last argument selects the past-review list, and the page number is converted to
        // text, for example 0 becomes "0".
        Call<ApiResponse> call = apiService.reviewList(buyerId,page+"","past");
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be changed directly inside them.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {

                    try {
                        // The dialog is dismissed before any branch runs, so every reply, a 403
                        // included, ends the pending state that loadNextPage checks.
                        progressDialog.dismiss();
                        loader.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }

                    // A 403 shows the empty view and returns before the body is read. Rows already
                    // on screen stay in the list.
                    if (response.code() == 403) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    ApiResponse res = response.body();
                    if (res != null) {
                        if (res.getResult() != null) {
                            if (res.getResult().equals("success")) {

                                if (res.getReviewList() != null) {
                                    // First page: the reply list becomes the fragment's list, and
                                    // a new layout manager and adapter are installed, so earlier
                                    // pages are dropped. An empty reply shows the empty view and
                                    // leaves the RecyclerView's previous adapter attached.
                                    if (loadState.equals("0")) {
                                        reviews = res.getReviewList();
                                        if (reviews.size() > 0) {
                                            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                                            reviewList.setLayoutManager(layoutManager);
                                            reviewList.setItemAnimator(new DefaultItemAnimator());
                                            reviewList.setHasFixedSize(true);
                                            adapter = new PastReviewAdapter(getContext(), reviews);
                                            reviewList.setAdapter(adapter);
                                        } else {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        // Later page: new items are appended to the list the
                                        // adapter already holds, but only when the reply's order
                                        // rows are present and non-empty; otherwise hasMore turns
                                        // "false" and paging stops. For example, with 20 rows
                                        // shown and a reply that carries 10 reviews plus order
                                        // rows, the list grows to 30 and the adapter redraws.
                                        if (reviews != null) {
                                            if (reviews.size() != 0) {
                                                if (res.getOrderRow() != null) {
                                                    if (res.getOrderRow().size() > 0) {
                                                        reviews.addAll(res.getReviewList());
                                                        refreshAdapter();

                                                    } else {
                                                        hasMore = "false";
                                                    }
                                                } else {
                                                    hasMore = "false";
                                                }


                                            } else {
                                                // Reached only when the shared list is empty while a
                                                // later page is loading.
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                reviewList.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A result other than "success" ends paging, and the list is
                                // hidden only if nothing has been loaded yet.
                                if (reviews.size() == 0) {
                                    reviewList.setVisibility(View.GONE);
                                }
                                hasMore = "false";
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failed later page steps page back, so the next bind asks for it again.
                if (loadState.equals("1")) page--;
                // Hiding is wrapped like the show step. The empty view is shown even when earlier
                // pages are still on screen.
                try {
                    progressDialog.dismiss();
                    loader.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }


            }
        });

    }

    /**
     * Called from the adapter while rows bind. It advances page and requests it with loadState
     * "1", so the reply is appended rather than replacing the list.
     */
    private void loadNextPage(){
        // No further page is asked for while a request is still out.
        if (progressDialog.isShowing()) return;
        if (total != 0){
            // Integer division: a total of 45 gives 45/10 + 1 = 5.
            maxPage = (total/10) + 1;
        }
        int size = reviews.size();
        if (reviews.size() >= (size - 1)){
            // page is incremented before hasMore is checked, so after hasMore turns "false"
            // further calls still move page on without sending a request, until page reaches
            // maxPage.
            if (page < maxPage){
                page++;
                loadState = "1";
                if (hasMore.equals("true")){
                    loadReviews();
                }
            }
        }
    }

    /**
     * Because the adapter shares the list, a full data-set change notice is enough to show
     * appended items. Before the first adapter exists, it does nothing.
     */
    private void refreshAdapter() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network only a toast is shown, and the current list stays as it is.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Each return starts again from the first page, which replaces the list.
            page = 0;
            loadState = "0";
            hasMore = "true";
            loadReviews();
        } else
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds each review entry to the order-detail row layout, hiding the price and quantity parts,
     * and starts the next page request when the last row is bound.
     */
    public class PastReviewAdapter extends RecyclerView.Adapter<PastReviewAdapter.PastReviewHolder> {

        private Context context;
        /**
         * Same object as the fragment's reviews field when the adapter was built.
         */
        private List<ProductEntry> reviews;

        public PastReviewAdapter(Context context, List<ProductEntry> reviews) {
            this.context = context;
            this.reviews = reviews;
        }

        @Override
        public PastReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter, parent, false);
            return new PastReviewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PastReviewHolder holder, final int position) {

            // Paging starts only when the last row is bound and the count is a multiple of ten, so
            // a short page ends it. With 20 items, binding position 19 requests the next page;
            // with 27 items, binding position 26 requests nothing. Exceptions are swallowed so the
            // row still binds.
            try {
                if (position == reviews.size() - 1) {
                    if (reviews.size() % 10 == 0) {
                        loadNextPage();
                    }
                }
            } catch (Exception e){}

            if (reviews != null) {

                // The title is hidden only when it is null, while the author is also hidden when
                // it is an empty string.
                if (reviews.get(position).getProductTitle() != null) {
                    holder.bookName.setVisibility(View.VISIBLE);
                    holder.bookName.setText(reviews.get(position).getProductTitle());
                } else {
                    holder.bookName.setVisibility(View.GONE);
                }

                if (reviews.get(position).getProductAuthor()!= null && !reviews.get(position).getProductAuthor().isEmpty()) {
                    holder.authorName.setVisibility(View.VISIBLE);
                    holder.authorName.setText(reviews.get(position).getProductAuthor());
                } else {
                    holder.authorName.setVisibility(View.GONE);
                }

                // getProductImage must not be null here. An empty name loads the placeholder
                // instead, and both loads are scaled to 200 by 200 at low priority with no
                // animation.
                if (!reviews.get(position).getProductImage().isEmpty()) {
                    Glide.with(PastReviewFragment.this.getContext()).load(ApiUrls.productImageMediumUrl + reviews.get(position).getProductImage()).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                }else {
                    Glide.with(PastReviewFragment.this.getContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                }
            } else {
                Glide.with(PastReviewFragment.this.getContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
            }

            holder.postReview.setVisibility(View.VISIBLE);
            // The row's action button is relabelled for viewing an existing review.
            holder.postReview.setText("View Your Review");
            holder.qtyLayout.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.GONE);

            // The click reads the entry at the position captured at bind time. It passes the
            // buyer's rating and message, the seller ratings and the product id, with "for" set to
            // "past".
            holder.postReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PastReviewFragment.this.getContext(), Ratting_Review.class);
                    i.putExtra("for", "past");
                    i.putExtra("review_rating", reviews.get(position).getReviewRating());
                    i.putExtra("seller_review_rating", reviews.get(position).getSellerReviewRating());
                    i.putExtra("review_message", reviews.get(position).getReviewMessage());
                    i.putExtra("seller_review_describeseller", reviews.get(position).getSellerReviewDescribeSeller());
                    i.putExtra("seller_review_ontime", reviews.get(position).getSellerReviewOnTime());
                    i.putExtra("seller_review_packaging", reviews.get(position).getSellerReviewPackaging());
                    i.putExtra("seller_review_desproduct", reviews.get(position).getSellerReviewDesProduct());
                    i.putExtra("seller_review_customerservice", reviews.get(position).getSellerReviewCustomerService());
                    i.putExtra("productId",reviews.get(position).getProductId());
                    PastReviewFragment.this.startActivity(i);
                    // Called after startActivity so that the slide animation applies to the
                    // transition just started.
                    PastReviewFragment.this.getActivity().overridePendingTransition(R.anim.slide_right_to_left_in,R.anim.slide_right_to_left_out);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so appended items are included once refreshAdapter has run.
            return reviews.size();
        }

        /**
         * Looks up the row's views once per holder, so each bind only sets values.
         */
        public class PastReviewHolder extends RecyclerView.ViewHolder {

            private TextView bookName, authorName, postReview;
            private ImageView listImage;
            private LinearLayout priceLayout, qtyLayout;


            public PastReviewHolder(View itemView) {
                super(itemView);
                bookName = itemView.findViewById(R.id.book_name);
                authorName = itemView.findViewById(R.id.author_name);
                postReview = itemView.findViewById(R.id.post_review);
                listImage = itemView.findViewById(R.id.list_image);
                priceLayout = itemView.findViewById(R.id.price_lay);
                qtyLayout = itemView.findViewById(R.id.qty_lay);
            }
        }
    }
}
