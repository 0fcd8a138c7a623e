/*
 * Lists the signed-in buyer's support tickets, fetched in pages over Retrofit and shown as cards
 * in a RecyclerView. onCreate sets up the toolbar, loading dialog, GIF loader and list, then
 * requests page 0 if a network is available. The first reply builds a TicketAdapter over the
 * returned list. When the last row of a full page of 10 is bound, onloadmores raises the offset
 * and marks later requests with type "1", whose replies append rows to the same list until an
 * empty page sets initial to "false". A failure shows the empty layout, and each card's button
 * opens the Tickets screen for its ticket.
 */
package com.pridarel;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.SupportTicket;
import model.ApiResponse;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import notification.CrashHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Your_Tickets extends AppCompatActivity
{
    private RecyclerView tickets;
    private RecyclerView.LayoutManager layout_manager;
    private RecyclerView.LayoutManager back_manager;
    private Dialog dialog;
    private Api_interface apiInterface;
    private Toolbar mtoolbar_main;
    private GifImageView gifImageView;
    private LinearLayout emp_lay;
    /**
     * Shared by the activity and the adapter: after the first page the adapter holds this same
     * list object, so addAll on it for later pages is what the adapter shows after
     * notifyDataSetChanged.
     */
    private List<SupportTicket> ticketslist;
    /**
     * Page number sent with each request; it starts at 0 and only grows, by one for each
     * onloadmores call made while it is below maxsize.
     */
    private int offset;
    private int ticketsize;
    /**
     * Upper bound for offset: 100 at first, recomputed in onloadmores as ticketsize / 10 + 1
     * whenever ticketsize is nonzero, e.g. 45 gives 5.
     */
    private int maxsize;
    /**
     * Stays "true" until a later page comes back empty; after that onloadmores still moves offset
     * but sends no request.
     */
    private String initial;
    /**
     * "0" selects the first-page handling that replaces the list and "1" the append handling for
     * later pages; it is never set back to "0".
     */
    private String type;

    public Your_Tickets() {
        this.ticketslist = new ArrayList<SupportTicket>();
        this.offset = 0;
        this.ticketsize = 0;
        this.maxsize = 100;
        this.initial = "true";
        this.type = "0";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.notification);
        this.mtoolbar_main = (Toolbar)this.findViewById(R.id.toolbar);
        this.mtoolbar_main.setVisibility(View.VISIBLE);
        this.emp_lay = (LinearLayout)this.findViewById(R.id.empty_lay);
        this.mtoolbar_main.setTitleTextColor(this.getResources().getColor(R.color.tool_color));
        this.mtoolbar_main.setTitle("Tickets");
        this.setSupportActionBar(this.mtoolbar_main);
        try {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.mtoolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Your_Tickets.this.onBackPressed();
                }
            });
        }
        catch (Exception ex) {}
        // Overlay dialog shown for the length of each ticket request.
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.loding);
        (this.gifImageView = (GifImageView)this.findViewById(R.id.GifImageView)).setGifImageResource(R.drawable.loader_01);
        this.apiInterface = RetrofitClient.createRetrofit().create(Api_interface.class);
        this.tickets = (RecyclerView)this.findViewById(R.id.notification_list);
        // Fixed size lets RecyclerView skip re-measuring itself when its rows change.
        this.tickets.setHasFixedSize(true);
        this.layout_manager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.back_manager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.tickets.setLayoutManager(this.layout_manager);
        // Without a network no request is made and offset stays at 0.
        if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            this.getSupporttickets();
        }
        else {
            Toast.makeText(this.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one page for the current offset and handles the reply according to type; the dialog
     * and the GIF loader are shown before the call and hidden in either callback.
     */
    private void getSupporttickets() {
        try {
            this.dialog.show();
        }
        catch (Exception ex) {}
        try {
            this.gifImageView.setVisibility(View.VISIBLE);
        }
        catch (Exception ex2) {}
        // Each call sends the buyer id and the current offset, as text, as the page number.
        final Call<ApiResponse> call = this.apiInterface.tickets(PrefsHelper.getString(this.getApplicationContext(), PrefsHelper.keyBuyerId, ""), "" + this.offset);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        Your_Tickets.this.dialog.dismiss();
                    }
                    catch (Exception ex) {}
                    try {
                        Your_Tickets.this.gifImageView.setVisibility(View.GONE);
                    }
                    catch (Exception ex2) {}
                    // A 403 reply returns once the loaders are hidden, showing neither rows nor
                    // the empty layout; a null body or null result does the same.
                    if (response.code() == 403) {
                        return;
                    }
                    final ApiResponse model = response.body();
                    if (model == null || model.getResult() == null) {
                        return;
                    }
                    if (model.getResult().equals("success")) {
                        // A later page adds its rows to those shown, and an empty one ends paging.
                        if (Your_Tickets.this.type.equals("1")) {
                            // An empty or missing later page sets initial to "false", so no
                            // further page is requested.
                            if (model.getTicketList() == null || model.getTicketList().isEmpty()) {
                                Your_Tickets.this.initial = "false";
                            } else {
                                Your_Tickets.this.ticketslist.addAll(model.getTicketList());
                                // Paging is started only from onBindViewHolder, so an adapter
                                // already exists by the time a type "1" reply arrives.
                                Your_Tickets.this.tickets.getAdapter().notifyDataSetChanged();
                            }
                            return;
                        }
                        // The first page replaces the list and sets a fresh adapter.
                        Your_Tickets.this.ticketslist = model.getTicketList();
                        if (Your_Tickets.this.ticketslist != null) {
                            // A first page with no rows, a null list or a non-success result shows
                            // the empty layout and sets no adapter.
                            if (Your_Tickets.this.ticketslist.size() > 0) {
                                final TicketAdapter ticketAdapter = Your_Tickets.this.new TicketAdapter(Your_Tickets.this.getApplicationContext(), Your_Tickets.this.ticketslist);
                                Your_Tickets.this.tickets.setAdapter(ticketAdapter);
                            }
                            else {
                                Your_Tickets.this.emp_lay.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            Your_Tickets.this.emp_lay.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        Your_Tickets.this.emp_lay.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            @Override
            public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                try {
                    Your_Tickets.this.dialog.dismiss();
                }
                catch (Exception ex) {}
                try {
                    Your_Tickets.this.gifImageView.setVisibility(View.GONE);
                }
                catch (Exception ex2) {}
                // A failed request shows the empty layout even if rows from earlier pages are on
                // screen.
                Your_Tickets.this.emp_lay.setVisibility(View.VISIBLE);
            }
        });
    }
    
    /**
     * Called by the adapter when the last row of a full page binds; while offset is below maxsize
     * it raises offset by one and switches to append mode, e.g. offset 0 with maxsize 100 makes
     * the next request ask for page 1.
     */
    private void onloadmores() {
        if (this.ticketsize != 0) {
            this.maxsize = this.ticketsize / 10 + 1;
        }
        final int visibleItemCount = this.ticketslist.size();
        final int totalItemCount = this.ticketslist.size();
        if (totalItemCount >= visibleItemCount - 1 && this.offset < this.maxsize) {
            ++this.offset;
            this.type = "1";
            if (this.initial.equals("true")) {
                this.getSupporttickets();
            }
        }
    }
    
    /**
     * Formats epoch milliseconds as the weekday name followed by dd-MM-yyyy in the Asia/Kolkata
     * zone, whatever the device zone is; any exception yields an empty string.
     */
    private String form(final long value) {
        String dateString = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            cal.setTimeInMillis(value);
            dateString = sdf.format(cal.getTime());
        }
        catch (Exception ex) {}
        return dateString;
    }
    
    /**
     * Binds SupportTicket rows to ticket_adapter cards; it keeps the list it was given and reads
     * it live, so rows added to that list appear after notifyDataSetChanged.
     */
    public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder>
    {
        private Context context;
        private List<SupportTicket> ticketList;
        
        public TicketAdapter(final Context context, final List<SupportTicket> tickets) {
            this.context = context;
            this.ticketList = tickets;
        }
        
        @Override
        public TicketViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ticket_adapter, viewGroup, false);
            return new TicketViewHolder(v);
        }
        
        @Override
        public void onBindViewHolder(final TicketViewHolder holder, final int position) {
            try {
                // Reaching the last item of a full page asks for the next page
                if (position == this.ticketList.size() - 1 && this.ticketList.size() % 10 == 0) {
                    Your_Tickets.this.onloadmores();
                }
            }
            catch (Exception ex) {}
            if (this.ticketList != null) {
                if (this.ticketList.get(position).getTicketAdded() != null && !this.ticketList.get(position).getTicketAdded().isEmpty()) {
                    // ticketAdded holds whole seconds as text; multiplying by 1000 gives the
                    // milliseconds that form expects, e.g. "86400" becomes 86400000.
                    long timeStamp = Long.parseLong(this.ticketList.get(position).getTicketAdded());
                    timeStamp *= 1000;
                    holder.date.setText(("Date: " + Your_Tickets.this.form(timeStamp)));
                    holder.date.setVisibility(View.VISIBLE);
                }
                else {
                    holder.date.setVisibility(View.GONE);
                }
                if (this.ticketList.get(position).getTicketSkuId() != null && !this.ticketList.get(position).getTicketSkuId().isEmpty()) {
                    String id = this.ticketList.get(position).getTicketSkuId();
                    holder.ticketId.setVisibility(View.VISIBLE);
                    holder.ticketId.setText(id);
                }
                else {
                    holder.ticketId.setVisibility(View.GONE);
                }
                if (this.ticketList.get(position).getTicketStatus() != null && !this.ticketList.get(position).getTicketStatus().isEmpty()) {
                    String status = this.ticketList.get(position).getTicketStatus();
                    holder.status.setVisibility(View.VISIBLE);
                    // Exactly "Open" gets the dark primary background; every other non-empty
                    // status, whatever its text, gets green.
                    if (this.ticketList.get(position).getTicketStatus().equals("Open")) {
                        holder.status.setBackgroundColor(Your_Tickets.this.getResources().getColor(R.color.colorPrimaryDark));
                    } else {
                        holder.status.setBackgroundColor(Your_Tickets.this.getResources().getColor(R.color.green));
                    }
                    holder.status.setText(status);
                }
                else {
                    holder.status.setVisibility(View.GONE);
                }
                // Only null hides the subject; an empty subject is still shown, unlike the fields
                // above.
                if (this.ticketList.get(position).getTicketSubject() != null) {
                    String type = this.ticketList.get(position).getTicketSubject();
                    holder.receivedText.setVisibility(View.VISIBLE);
                    holder.receivedText.setText(type);
                }
                else {
                    holder.receivedText.setVisibility(View.GONE);
                }
                // The listener captures this bind's position and looks up the ticket in the shared
                // list when clicked.
                holder.detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Passes the ticket's SKU id as "Ticket_id" and its order id as "orderId";
                        // "ticket_vendor" is added only when the ticket has a vendor.
                        final Intent i = new Intent(Your_Tickets.this.getApplicationContext(), Tickets.class);
                        i.putExtra("Ticket_id", TicketAdapter.this.ticketList.get(position).getTicketSkuId());
                        i.putExtra("orderId", TicketAdapter.this.ticketList.get(position).getTicketOrderId());
                        if (TicketAdapter.this.ticketList.get(position).getOrderVendor() != null) {
                            i.putExtra("ticket_vendor", TicketAdapter.this.ticketList.get(position).getOrderVendor());
                        }
                        Your_Tickets.this.startActivity(i);
                        Your_Tickets.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                    }
                });
            }
        }
        
        @Override
        public int getItemCount() {
            // Reads the list size directly; the adapter is only built with a non-null, non-empty
            // first page.
            return this.ticketList.size();
        }
        
        /**
         * Holds the card's views, looked up once for each inflated row and reused as rows scroll.
         */
        public class TicketViewHolder extends RecyclerView.ViewHolder
        {
            private CardView card;
            private TextView date;
            private TextView ticketId;
            private TextView status;
            private TextView receivedText;
            private TextView detailButton;
            
            public TicketViewHolder(final View itemView) {
                super(itemView);
                this.date = (TextView)itemView.findViewById(R.id.date);
                this.ticketId = (TextView)itemView.findViewById(R.id.ticket_id);
                this.status = (TextView)itemView.findViewById(R.id.status);
                this.receivedText = (TextView)itemView.findViewById(R.id.received_txt);
                this.detailButton = (TextView)itemView.findViewById(R.id.detail_button);
                this.card = (CardView)itemView.findViewById(R.id.horizontal_root_lay);
            }
        }
    }
}
