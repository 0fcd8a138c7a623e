/*
 * Shows a paged list fetched with the "post" list type and opens the review screen in "post" mode,
 * passing only the product id. onResume resets paging and calls loadReviews, which reads the buyer
 * id from preferences and requests one page. The first page's list becomes the adapter's backing
 * list, and later pages are appended to it. Binding the last row of a list whose size is a
 * multiple of ten calls loadNextPage, which advances the page and requests it again. The progress
 * dialog's showing state keeps page requests from overlapping.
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

public class PostReviewFragment extends Fragment {
    private RecyclerView reviewList;
    private GifImageView loader;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private RecyclerView.LayoutManager layoutManager;
    private Dialog progressDialog;
    private Api_interface apiService;
    private PostReviewAdapter adapter;
    /**
     * The adapter holds this same object. Appends go into it, while a first-page reply swaps in a
     * new list and a new adapter.
     */
    private List<ProductEntry> reviews = new ArrayList<>();
    /**
     * Zero-based page index, sent to the API as text.
     */
    private int page = 0;
    private int total = 0;
    private int maxPage = 100;
    /**
     * Text flag compared with equals; "false" stops further page requests until onResume restores
     * "true".
     */
    private String hasMore = "true";
    private String loadState = "0"; // only initial dash=0 and load more dash=1

    // Inflates the review list and prepares the loading dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification, container, false);
        reviewList = v.findViewById(R.id.notification_list);
        loader = v.findViewById(R.id.GifImageView);

        emptyLayout = v.findViewById(R.id.empty_lay);
        emptyText = v.findViewById(R.id.empty_pro);

        // Created once per view and reused; loadNextPage reads its isShowing state as the
        // pending-request flag.
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.loding);

        loader.setGifImageResource(R.drawable.loader_01);

        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        emptyText.setText("No Review Found!");

        return v;
    }

    private void loadReviews() {
        // Failures in showing the dialog or loader are ignored, so the request still goes out.
        try {
            progressDialog.show();
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        emptyLayout.setVisibility(View.GONE);

        // An empty string is sent when no buyer id is stored.
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        // "post" selects this list type; page 1 is sent as "1".
        Call<ApiResponse> call = apiService.reviewList(buyerId, page + "", "post");
        // Retrofit on Android runs these callbacks on the main thread, so views are changed
        // directly.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {

                    try {
                        // Every reply ends the pending state here, before the 403 check or body
                        // parsing.
                        progressDialog.dismiss();
                        loader.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }

                    // A 403 shows the empty view and skips the body, leaving the list as it was.
                    if (response.code() == 403) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    ApiResponse res = response.body();
                    if (res != null) {
                        if (res.getResult() != null) {
                            if (res.getResult().equals("success")) {

                                if (res.getReviewList() != null) {
                                    // First page: the reply list replaces the fragment's list and
                                    // gets a new adapter. An empty reply hides the list as well as
                                    // showing the empty view.
                                    if (loadState.equals("0")) {
                                        reviews = res.getReviewList();
                                        if (reviews.size() > 0) {
                                            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                                            reviewList.setLayoutManager(layoutManager);
                                            reviewList.setItemAnimator(new DefaultItemAnimator());
                                            reviewList.setHasFixedSize(true);
                                            adapter = new PostReviewAdapter(getContext(), reviews);
                                            reviewList.setAdapter(adapter);
                                        } else {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            reviewList.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // Later page: items are appended only when the reply's
                                        // order rows exist and are non-empty, otherwise paging
                                        // stops. For example, 10 rows shown plus a reply of 10
                                        // gives 20 rows after the redraw.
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
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                reviewList.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A result other than "success" ends paging, and the empty view
                                // replaces the list only when nothing was loaded.
                                if (reviews.size() == 0) {
                                    reviewList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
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

                // A failure leaves page where loadNextPage moved it and shows the empty view over
                // any loaded rows.
                loader.setVisibility(View.GONE);
                progressDialog.dismiss();
                emptyLayout.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Runs from the adapter while rows bind. It advances page and sets loadState to "1" so the
     * reply is appended.
     */
    private void loadNextPage(){
        // No further page is asked for while a request is still out.
        if (progressDialog.isShowing()) return;
        if (total != 0){
            // A total of 30 gives 30/10 + 1 = 4 by integer division.
            maxPage = (total/10) + 1;
        }
        int size = reviews.size();
        if (reviews.size() >= (size - 1)){
            // page moves on before hasMore is checked, so once paging has stopped, page still
            // climbs toward maxPage on later calls.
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
     * A full change notice suffices because the adapter holds the same list; it is skipped until
     * an adapter exists.
     */
    private void refreshAdapter() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no network, the list is left unchanged and only a toast appears.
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
     * Binds each entry to the order-detail row, hides price and quantity, and starts loading the
     * next page when the last row is bound.
     */
    public class PostReviewAdapter extends RecyclerView.Adapter<PostReviewAdapter.PostReviewHolder> {

        private Context context;
        private List<ProductEntry> reviews;

        public PostReviewAdapter(Context context, List<ProductEntry> reviews) {
            this.context = context;
            this.reviews = reviews;
        }

        @Override
        public PostReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter, parent, false);
            return new PostReviewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PostReviewHolder holder, final int position) {

            try {
                // With 10 items, binding position 9 requests the next page; with 8 items, binding
                // position 7 requests nothing. Exceptions are swallowed so binding continues.
                if (position == reviews.size() - 1) {
                    if (reviews.size() % 10 == 0) {
                        loadNextPage();
                    }
                }
            } catch (Exception e){}

            if (reviews != null) {

                if (reviews.get(position).getProductTitle() != null) {
                    holder.bookName.setVisibility(View.VISIBLE);
                    holder.bookName.setText(reviews.get(position).getProductTitle());
                } else {
                    holder.bookName.setVisibility(View.GONE);
                }

                // The author is hidden when null or empty, while the title is hidden only when
                // null.
                if (reviews.get(position).getProductAuthor()!= null && !reviews.get(position).getProductAuthor().isEmpty()) {
                    holder.authorName.setVisibility(View.VISIBLE);
                    holder.authorName.setText(reviews.get(position).getProductAuthor());
                } else {
                    holder.authorName.setVisibility(View.GONE);
                }

                // The image name must not be null. An empty name loads the placeholder, scaled to
                // 200 by 200 at low priority.
                if (!reviews.get(position).getProductImage().isEmpty()) {
                    Glide.with(PostReviewFragment.this.getContext()).load(ApiUrls.productImageMediumUrl + reviews.get(position).getProductImage()).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                }else {
                    Glide.with(PostReviewFragment.this.getContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                }
            } else {
                Glide.with(PostReviewFragment.this.getContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
            }

            // The button keeps its text; only its visibility and click target are set here.
            holder.postReview.setVisibility(View.VISIBLE);
            holder.qtyLayout.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.GONE);

            // The click reads the entry at the bound position and opens the review screen with
            // "for" set to "post" and the product id.
            holder.postReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PostReviewFragment.this.getContext(), Ratting_Review.class);
                    i.putExtra("for", "post");
                    i.putExtra("productId",reviews.get(position).getProductId());
                    PostReviewFragment.this.startActivity(i);
                    // Follows startActivity so the slide animation applies to this transition.
                    PostReviewFragment.this.getActivity().overridePendingTransition(R.anim.slide_right_to_left_in,R.anim.slide_right_to_left_out);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so appended items show after refreshAdapter.
            return reviews.size();
        }

        /**
         * Caches the row's views once per holder.
         */
        public class PostReviewHolder extends RecyclerView.ViewHolder {

            private TextView bookName, authorName, postReview;
            private ImageView listImage;
            private LinearLayout priceLayout, qtyLayout;


            public PostReviewHolder(View itemView) {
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
