/*
 * Runs a support-ticket screen that either opens a new ticket for an order or shows the message
 * thread of an existing one; whether the launching intent carries a ticket id decides which.
 * onCreate wires the views and listeners. Subjects are picked in a bottom dialog backed by
 * SubjectAdapter. An attachment comes either from a camera thumbnail or from a gallery chooser,
 * and both paths end in onActivityResult, which sets filePath. submitTicket sends the ids,
 * subject, message and optional file as one multipart request, while loadTicketDetails fetches the
 * thread into ChatAdapter and decides whether the reply editor stays visible.
 */
package com.pridarel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import androidx.exifinterface.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.SectionGroup;
import model.TicketMessage;

import notification.CrashHandler;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import exception.Api_interface;
import exception.ApiUrls;
import exception.ChatListView;
import exception.FileDownloader;
import exception.NetworkUtil;
import exception.PermissionHelper;
import exception.PrefsHelper;
import exception.RetrofitClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All screen state lives in fields, so dialog clicks, activity results and Retrofit callbacks read
 * and write the same values. Retrofit's enqueue delivers callbacks on the Android main thread,
 * which is why those callbacks touch views directly.
 */
public class Tickets extends AppCompatActivity {
    private LinearLayout canULayout, uploadAttachmentLayout, submitLayout, editLayout, imageLayout;
    private EditText messageInput;
    private ImageView attachedImage;
    private TextView fileNameText, subjectText;
    private Api_interface apiInterface;

    private Dialog loadingDialog, subjectDialog;
    private String attachmentSource = "";
    private ArrayList<String> deniedPermissions = new ArrayList<String>();
    private ArrayList<String> requiredPermissions = new ArrayList<String>();
    private ArrayList<String> missingPermissions;
    /**
     * Request code for the camera intent. launchCamera starts the camera with it, and
     * onActivityResult matches it only after ruling out 200, the gallery chooser's code, so the
     * two values must stay distinct.
     */
    private int cameraRequestCode = 0;

    private RecyclerView.LayoutManager layoutManager;

    private List<SectionGroup> subjects = new ArrayList<>();
    private Bitmap attachedBitmap;
    private Uri picUri;
    /**
     * filePath stays empty until an attachment is chosen, and a non-empty value makes submitTicket
     * add a file part. An empty ticketId means a new ticket. orderId and vendor come from intent
     * extras and are sent as they are, staying empty when absent.
     */
    private String filePath = "", ticketId = "", subject = "", orderId = "", vendor = "";
    private ScrollView mainScroll;
    private ChatListView chatList;
    private ChatAdapter chatAdapter;
    private List<TicketMessage> chatMessages = new ArrayList<>();

    //Required RequestBody
    private RequestBody userIdBody, messageBody, subjectBody;

    /**
     * Fixed subject choices, wrapped into SectionGroup items in onCreate. The first entry equals
     * the default subject set in onCreate, so a ticket sent without opening the picker still
     * carries a listed subject.
     */
    private String[] subjectOptions = {"Can you ship faster?", "Change shipping address", "Order delivery enquiry",
            "Received wrong item", "Received damaged or defective item", "Return policy enquiry", "Product details enquiry",
            "Product customization request", "Thank you"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any view setup, so any later uncaught exception on a thread without its
        // own handler reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.ticket_support);

        canULayout = findViewById(R.id.can_u_lay);
        uploadAttachmentLayout = findViewById(R.id.upload_attachements);
        submitLayout = findViewById(R.id.submit);
        editLayout = findViewById(R.id.edit_lay);
        imageLayout = findViewById(R.id.img_lay);
        messageInput = findViewById(R.id.message);
        attachedImage = findViewById(R.id.attached_image);
        fileNameText = findViewById(R.id.file_name);
        subjectText = findViewById(R.id.subject_txt);
        chatList = findViewById(R.id.chat_list);
        mainScroll = findViewById(R.id.main_scroll);
        apiInterface = RetrofitClient.createRetrofit().create(Api_interface.class);

        // Each extra is copied only when present. Otherwise the fields keep their empty-string
        // defaults, so the later isEmpty checks and request bodies never receive null.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("Ticket_id") != null)
                ticketId = getIntent().getStringExtra("Ticket_id");
            if (getIntent().getStringExtra("orderId") != null)
                orderId = getIntent().getStringExtra("orderId");
            if (getIntent().getStringExtra("ticket_vendor") != null)
                vendor = getIntent().getStringExtra("ticket_vendor");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("Ticket Details");
        setSupportActionBar(toolbar);
        // Any exception from the action bar setup is ignored, which leaves the screen usable
        // without the up arrow.
        try{
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }catch (Exception e){
        }

        // This is the subject submitTicket sends until a row in the subject dialog replaces it.
        subject = "Can you ship faster?";
        // One loading dialog is built here and reused by both network calls; each shows it before
        // enqueueing and dismisses it in its callbacks.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        //Request permission on runtime
        requiredPermissions.add(Manifest.permission.CAMERA);
        // Only permissions not yet granted are requested. Below API 23, isPermissionGranted
        // reports every permission as granted, so the list is empty and no request is made. The
        // answer returns to onRequestPermissionsResult under code 107.
        missingPermissions = filterNotGranted(requiredPermissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
            requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 107);
        }

        //Upload attachments
        uploadAttachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttachmentDialog();
            }
        });

        //Show subjects
        for (int i = 0; i < subjectOptions.length; i++) {
            SectionGroup subjectGroup = new SectionGroup(subjectOptions[i], null, "", "");
            subjects.add(subjectGroup);
        }
        canULayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubjectDialog((List<SectionGroup>) subjects);
            }
        });

        //Submit the chat
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message that is blank after trimming is rejected before the network check, so
                // submitTicket only runs with some text.
                if (messageInput.getText().toString().trim().equals("")) {
                    Toast.makeText(Tickets.this, "Enter your message", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) submitTicket();
                    else Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Chat list
        chatAdapter = new ChatAdapter(getApplicationContext(), R.layout.chat_incoming);
        // The observer registered below moves the selection to the last row after every data
        // change. Each message added through the adapter therefore brings the thread's bottom into
        // view.
        chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatList.setAdapter(chatAdapter);
        chatAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                chatList.setSelection(chatAdapter.getCount() - 1);
            }
        });

        // For an existing ticket, the editor is hidden until loadTicketDetails decides from the
        // ticket status. Without a connection it stays hidden and nothing is retried. A new ticket
        // shows the form at once and loads nothing.
        if (!ticketId.isEmpty()) {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) loadTicketDetails();
            else
                Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
            editLayout.setVisibility(View.GONE);
        } else {
            mainScroll.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The slide transition is applied after the superclass starts finishing, so it replaces
        // the default closing animation.
        super.onBackPressed();
        //Animation at the time of close
        overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }

    /**
     * Builds a chooser from every activity that answers an image GET_CONTENT intent, giving each
     * one its own explicit intent. The system documents activity, or otherwise the last one found,
     * becomes the chooser's main target, and the rest are offered as extra initial intents. At
     * least one activity must resolve, because the main target is read by index from the list.
     */
    public Intent createImagePickerIntent() {
        Uri outputUri = getCacheImageUri();

        List<Intent> cameraIntents = new ArrayList<>();

        PackageManager packageManager = getPackageManager();

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // The default main target is the last resolved activity; the loop below replaces it with
        // the documents UI when that is present.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }

        // Removed from the extras so the main target is not listed twice in the chooser.
        cameraIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }

    /**
     * Points to a fixed file name in the app's external cache. It returns null when that storage
     * is unavailable, and getCaptureUri passes that null on.
     */
    private Uri getCacheImageUri() {
        java.io.File cachePath = getExternalCacheDir();
        return cachePath != null ? Uri.fromFile(new File(cachePath.getPath(), "profile.png")) : null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 200) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final Uri selectedImageUri = data.getData();
                        // filePath is set before the file-name check. Whatever file was picked is
                        // therefore uploaded by submitTicket, even when its name matches neither
                        // branch below and no preview is shown.
                        filePath = getRealPathFromUri(getApplicationContext(), selectedImageUri);
                        String fileName = getFileName(getApplicationContext(), selectedImageUri);
                        // The type is judged by substrings of the display name. A name containing
                        // jpg or png gets an image preview; one containing doc, which also covers
                        // docx, shows its name instead. For example, photo.png takes the image
                        // branch and report.docx the document branch.
                        if (fileName.contains("jpg") || fileName.contains("png")) {
                            // A chooser result carries no capture action, so getCaptureUri returns
                            // the picked content URI here. The bitmap is then read, turned upright
                            // from its EXIF tag and scaled to 500 pixels wide before it is
                            // previewed.
                            if (getCaptureUri(data) != null) {
                                picUri = getCaptureUri(data);
                                try {
                                    attachedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                                    attachedBitmap = correctImageOrientation(attachedBitmap, picUri);
                                    attachedBitmap = scaleBitmap(attachedBitmap, 500);
                                    attachedImage.setVisibility(View.VISIBLE);
                                    imageLayout.setVisibility(View.GONE);
                                    attachedImage.setImageBitmap(attachedBitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Taken when getCaptureUri yields no URI; the preview then falls
                                // back to a bitmap carried in the result extras.
                                attachedBitmap = (Bitmap) data.getExtras().get("data");
                                attachedImage.setImageBitmap(attachedBitmap);
                            }
                        } else if (fileName.contains("doc") || fileName.contains("docx")) {
                            attachedImage.setVisibility(View.GONE);
                            imageLayout.setVisibility(View.VISIBLE);
                            fileNameText.setText(String.valueOf(fileName));
                        }
                    }
                }
            } else if (requestCode == cameraRequestCode) {
                if (data != null) saveCameraBitmap(data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the camera's bitmap, the small thumbnail that ACTION_IMAGE_CAPTURE returns in the data
     * extra when no output URI is given. It writes it as a JPEG at quality 90 to a fixed file at
     * the external storage root, points filePath at that file for upload and shows the bitmap as
     * the preview. Each capture overwrites the same file.
     */
    private void saveCameraBitmap(Intent data) {
        if (data != null) {
            try {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                File camMediaFile = new File(Environment.getExternalStorageDirectory(), "Rmb_ticket.jpg");
                // filePath is assigned before the write, so it names the file even if the write
                // below fails.
                filePath = camMediaFile.getPath();
                try {
                    camMediaFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(camMediaFile);
                    out.write(bytes.toByteArray());
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                attachedImage.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                attachedImage.setImageBitmap(photo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270 degrees. Any other
     * value, including the flipped orientations and a missing tag, returns the bitmap unchanged.
     * When a rotation happens, the input bitmap is recycled, so callers must use only the returned
     * one.
     */
    private Bitmap correctImageOrientation(Bitmap bitmap, Uri imageUri) throws IOException {
        // Read through the content resolver, as a picked image's URI names no file.
        InputStream in = getContentResolver().openInputStream(imageUri);
        ExifInterface exif = new ExifInterface(in);
        in.close();
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);
            default:
                return bitmap;
        }
    }

    /**
     * Rotates into a new, filtered bitmap and recycles the source, so the bitmap passed in must
     * not be drawn or reused afterwards.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /**
     * Keeps the aspect ratio with the width fixed at wantedWidth. A 1000 by 750 image has a ratio
     * of 1.333 and becomes 500 by 375. A 750 by 1000 image becomes 500 by 666, because the int
     * cast truncates 666.67.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float aspectRatio = bitmap.getWidth() /
                (float) bitmap.getHeight();
        int width = wantedWidth;
        int height = width;
        if (aspectRatio > 0) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A null intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a camera result and
     * gets the cache file URI. Any other intent, including one with no action, yields its own data
     * URI.
     */
    public Uri getCaptureUri(Intent data) {
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCacheImageUri() : data.getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps picUri across activity recreation, for example a rotation while the picker is
        // open; onRestoreInstanceState reads it back under the same key.
        outState.putParcelable("pic_uri", picUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picUri = savedInstanceState.getParcelable("pic_uri");
    }

    /**
     * Returns a new list holding, in input order, the permissions that isPermissionGranted reports
     * as missing; an empty input gives an empty list.
     */
    private ArrayList<String> filterNotGranted(ArrayList<String> permissionsList) {
        ArrayList<String> notGrantedPermissions = new ArrayList<String>();

        for (String permission : permissionsList) {
            if (!isPermissionGranted(permission)) {
                notGrantedPermissions.add(permission);
            }
        }

        return notGrantedPermissions;
    }

    /**
     * Only API 23 and up consult checkSelfPermission. The inner version check covers the same
     * levels as needsRuntimePermission, since above LOLLIPOP_MR1 means 23 or later, so the inner
     * return true is not reached.
     */
    private boolean isPermissionGranted(String permission) {
        if (needsRuntimePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }

            return true;
        }

        return true;
    }

    /**
     * Two-button alert: OK runs the given callback, and Cancel only closes the dialog.
     */
    private void showAlertDialog(String msg, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("OK", callback)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are not read; instead, each requested permission is checked again and
        // those still missing are collected. If the system says a rationale is due for the first
        // denied one, a dialog explains it, and OK requests all collected permissions again under
        // code 107, which leads back here. When no rationale is due, nothing more happens.
        if (requestCode == 107) {
            for (String permission : missingPermissions) {
                if (!isPermissionGranted(permission)) {
                    deniedPermissions.add(permission);
                }
            }

            if (deniedPermissions.size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(deniedPermissions.get(0))) {
                        showAlertDialog("These permissions are mandatory for the application. Please allow access.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 107);
                                        }
                                    }
                                });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row to get a file-system path for the URI, and
     * uses the URI's own path when there is no cursor. The result becomes filePath, which
     * submitTicket opens as a File.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            cursor.close();
            // A provider without a row or a file path also leaves the URI's own path.
            if (result == null) result = contentUri.getPath();
        }
        return result;
    }

    static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    //Attachment dialog
    private void showAttachmentDialog() {
        // Every tap, Cancel included, first calls PermissionHelper.requestStoragePermission; its
        // result decides whether the camera or the gallery chooser is launched. With false, a
        // choice only records attachmentSource. Items are matched by their text, so a label
        // changed in this array must also change in the checks below.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add File!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean enabled = PermissionHelper.requestStoragePermission(Tickets.this);
                if (items[item].equals("Take Photo")) {
                    attachmentSource = "Take Photo";
                    if (enabled) launchCamera();
                } else if (items[item].equals("Choose from Library")) {
                    attachmentSource = "Choose from Library";
                    if (enabled) {
                        Intent chooser = createImagePickerIntent();
                        startActivityForResult(chooser, 200);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * No output URI is passed, so the camera returns only a thumbnail in the result extras, which
     * saveCameraBitmap stores.
     */
    private void launchCamera() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, cameraRequestCode);
    }

    //Subject list view
    public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
        /**
         * Binds the list it is given as it is. A row click writes the activity's subject field and
         * subjectText, then closes the current subjectDialog.
         */
        private Context context;
        private List<SectionGroup> subjects;

        public SubjectAdapter(Context context, List<SectionGroup> subjects) {
            this.context = context;
            this.subjects = subjects;
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {//inflate your layout and pass it to view holder
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_list_adapter, viewGroup, false);
            return new SubjectViewHolder(rowView);
        }

        /**
         * Only the last row hides its divider. A click copies that row's group id into subject and
         * the visible label, then dismisses subjectDialog, ignoring any failure to dismiss.
         */
        @Override
        public void onBindViewHolder(SubjectViewHolder viewHolder, final int position) {//set the data in items
            if (subjects != null) {
                if (subjects.get(position).getGroupId() != null)
                    viewHolder.titleText.setText(subjects.get(position).getGroupId());
            }
            if (position != (subjects.size() - 1)) viewHolder.divider.setVisibility(View.VISIBLE);
            else viewHolder.divider.setVisibility(View.GONE);
            viewHolder.listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subject = subjects.get(position).getGroupId();
                    subjectText.setText(subject);
                    try {
                        subjectDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }

        public class SubjectViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            private View divider;
            private LinearLayout listItem;

            public SubjectViewHolder(View itemView) {//finds the views of one list item
                super(itemView);
                titleText = itemView.findViewById(R.id.title);
                divider = itemView.findViewById(R.id.view);
                listItem = itemView.findViewById(R.id.list);
            }
        }
    }

    //Show subject dialog
    private void showSubjectDialog(List<SectionGroup> subjectList) {
        // Builds a fresh dialog on every call, anchored to the bottom, as wide as the screen and
        // only as tall as its content. It replaces subjectDialog, so the adapter's click handler
        // dismisses this instance. The layout manager is kept in the layoutManager field.
        subjectDialog = new Dialog(this, R.style.MaterialDialogSheet);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        subjectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subjectDialog.setContentView(R.layout.category_list);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(subjectDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        subjectDialog.getWindow().setAttributes(layoutParams);
        subjectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView categoryView = subjectDialog.findViewById(R.id.category_list);
        TextView titleText = subjectDialog.findViewById(R.id.toolba_title);
        ImageView downArrow = subjectDialog.findViewById(R.id.down_arrow);

        titleText.setText("Select Subject");

        SubjectAdapter subjectAdapter;
        categoryView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        subjectAdapter = new SubjectAdapter(getApplicationContext(), subjectList);
        categoryView.setAdapter(subjectAdapter);
        categoryView.setLayoutManager(layoutManager);

        subjectDialog.show();
        categoryView.setVisibility(View.VISIBLE);
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subjectDialog.dismiss();
            }
        });
    }

    //Submit ticket details
    private void submitTicket() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        // Every field is sent as a text/plain part. The buyer id comes from saved preferences and
        // defaults to an empty string. When filePath is empty, the attachment part passed to the
        // call stays null.
        RequestBody orderIdBody = RequestBody.create(MediaType.parse("text/plain"), orderId);
        RequestBody vendorBody = RequestBody.create(MediaType.parse("text/plain"), vendor);
        String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        userIdBody = RequestBody.create(MediaType.parse("text/plain"), buyerId);
        messageBody = RequestBody.create(MediaType.parse("text/plain"), messageInput.getText().toString().trim());
        subjectBody = RequestBody.create(MediaType.parse("text/plain"), subject);
        //Attachment
        MultipartBody.Part attachmentFile = null;
        RequestBody attachmentBody;
        // The file part is named attacheFile, carries the file's own name and uses a wildcard
        // media type. OkHttp reads the file content when the request body is written, not at this
        // point.
        if (!filePath.isEmpty()) {
            File file = new File(filePath);
            attachmentBody = RequestBody.create(MediaType.parse("*/*"), file);
            attachmentFile = MultipartBody.Part.createFormData("attacheFile", file.getName(), attachmentBody);
        }
        Call<ApiResponse> call = apiInterface.open_order_ticket(userIdBody, orderIdBody, subjectBody, messageBody, vendorBody, attachmentFile);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A 403 only dismisses the loading dialog. Otherwise the body's result decides:
                // success with a message shows the message and closes the screen, so a success
                // without a message leaves it open. Any other result shows its message if there is
                // one.
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (response.code() == 403) {
                    } else {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.getResult() != null) {
                                if (apiResponse.getResult().equals("success")) {
                                    if (apiResponse.getMessage() != null) {
                                        Toast.makeText(Tickets.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } else if (apiResponse.getMessage() != null)
                                    Toast.makeText(Tickets.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failure only dismisses the dialog, which leaves the typed message and the
                // attachment in place for another try.
                loadingDialog.dismiss();
            }
        });
    }

    //Chat adapter
    public class ChatAdapter extends ArrayAdapter {
        /**
         * Keeps its own message list alongside ArrayAdapter's storage. getCount and getItem read
         * the own list, while super.add in addMessage also stores the item and notifies observers,
         * which triggers the scroll in onCreate. The view fields are reassigned on every getView
         * call and hold only the latest row's views.
         */
        TextView outgoingText, outgoingDateText, incomingText, incomingDateText, linkText;
        private List<TicketMessage> messages = new ArrayList<>();
        private Context context;

        /**
         * Routes ArrayAdapter's add through addMessage so both lists stay the same length; the
         * object passed in must be a TicketMessage.
         */
        @Override
        public void add(Object object) {
            addMessage((TicketMessage) object);
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        public ChatAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.context = context;
        }

        public void addMessage(TicketMessage object) {
            messages.add(object);
            super.add(object);
        }

        @Override
        public int getCount() {
            return this.messages.size();
        }

        public TicketMessage getMessage(int index) {
            return this.messages.get(index);
        }


        /**
         * Inflates a new row on every call and ignores convertView. Messages from Admin use the
         * incoming layout, with a date and an optional attachment link; all others use the
         * outgoing layout. Timestamps are numeric strings of seconds, which Long.parseLong must be
         * able to parse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final TicketMessage message = getMessage(position);
            View row;
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (message.getTicketMsgFrom().equals("Admin")) {
                row = inflater.inflate(R.layout.chat_incoming, viewGroup, false);
                incomingText = row.findViewById(R.id.incoming_text);
                incomingDateText = row.findViewById(R.id.date_n_timeI);
                linkText = row.findViewById(R.id.link);
                if (message.getTicketMessage() != null) {
                    incomingText.setText("" + message.getTicketMessage());
                }
                if (message.getTicketLastAdminReplied() != null && !message.getTicketLastAdminReplied().isEmpty()) {
                    // Admin rows are dated by the ticket's last-admin-reply time; outgoing rows
                    // below use its updated time.
                    String date = formatDate(Long.parseLong(message.getTicketLastAdminReplied()));
                    String time = formatTime(Long.parseLong(message.getTicketLastAdminReplied()));
                    if (date != null && time != null) {
                        incomingDateText.setVisibility(View.VISIBLE);
                        incomingDateText.setText(date + " " + time);
                    } else {
                        incomingDateText.setVisibility(View.GONE);
                    }
                } else incomingDateText.setVisibility(View.GONE);
                //Attachment
                if (message.getTicketAttachment() != null && !message.getTicketAttachment().isEmpty()) {
                    linkText.setVisibility(View.VISIBLE);
                } else {
                    linkText.setVisibility(View.GONE);
                }
                // The listener is set even when the link is hidden. A tap hands FileDownloader the
                // attachment name appended to ApiUrls.docsUrl.
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FileDownloader(Tickets.this, ApiUrls.docsUrl + message.getTicketAttachment());
                    }
                });
            } else {
                row = inflater.inflate(R.layout.chat_outgoing, viewGroup, false);
                outgoingText = row.findViewById(R.id.outgoing_text);
                outgoingDateText = row.findViewById(R.id.date_n_timeO);
                if (message.getTicketMessage() != null) {
                    outgoingText.setText("" + message.getTicketMessage());
                }
                if (message.getTicketUpdated() != null && !message.getTicketUpdated().isEmpty()) {
                    String date = formatDate(Long.parseLong(message.getTicketUpdated()));
                    String time = formatTime(Long.parseLong(message.getTicketUpdated()));
                    if (date != null && time != null) {
                        outgoingDateText.setText(date + " " + time);
                        outgoingDateText.setVisibility(View.VISIBLE);
                    } else {
                        outgoingDateText.setVisibility(View.GONE);
                    }
                } else {
                    outgoingDateText.setVisibility(View.GONE);
                }
            }
            return row;
        }

        /**
         * Converts a seconds timestamp to milliseconds and formats it as day-month-year in the
         * device's default time zone. For example, 86400 seconds becomes 86400000 ms, one day
         * after the epoch.
         */
        private String formatDate(long timeStamp) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(timeStamp * 1000L);
            String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
            return date;
        }

        /**
         * hh gives the 12-hour clock and aaa the AM/PM marker, so an evening time reads like 07:05
         * PM.
         */
        private String formatTime(long timeStamp) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(timeStamp * 1000L);
            String time = DateFormat.format("hh:mm aaa", calendar).toString();
            return time;
        }
    }

    //Load the ticket's messages
    private void loadTicketDetails() {
        // Fetches the thread by buyer id, ticket id and vendor, and reveals the scroll view for
        // any response other than 403. On success, the messages are appended to whatever the
        // adapter already holds (shown code calls this only from onCreate). The adapter is then
        // set again with the same transcript mode, and the subject picker is hidden. An empty or
        // missing list shows the picker and the editor instead.
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> call = apiInterface.ticketDetails(buyerId, ticketId, vendor);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (response.code() == 403) {
                    } else {
                        mainScroll.setVisibility(View.VISIBLE);
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.getResult() != null) {
                                if (apiResponse.getResult().equals("success")) {
                                    chatMessages = apiResponse.getTicketMessage();
                                    if (chatMessages != null) {
                                        if (chatMessages.size() > 0) {
                                            for (int i = 0; i < chatMessages.size(); i++) {
                                                TicketMessage message = apiResponse.getTicketMessage().get(i);
                                                chatAdapter.addMessage(message);
                                            }
                                            chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                            chatList.setAdapter(chatAdapter);
                                            chatList.setVisibility(View.VISIBLE);
                                            canULayout.setVisibility(View.GONE);
                                        } else {
                                            canULayout.setVisibility(View.VISIBLE);
                                            editLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        canULayout.setVisibility(View.VISIBLE);
                                        editLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (apiResponse.getTicketRow() != null) {
                                        // This runs after the list branch above, so its result
                                        // overrides the editLayout visibility set there. The reply
                                        // editor is hidden once the ticket row's status equals
                                        // "Closed"; a missing row hides it too.
                                        if (apiResponse.getTicketRow().getTicketStatus() != null && !apiResponse.getTicketRow().getTicketStatus().isEmpty() && apiResponse.getTicketRow().getTicketStatus().equals("Closed"))
                                            editLayout.setVisibility(View.GONE);
                                        else editLayout.setVisibility(View.VISIBLE);
                                    } else editLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                // Unlike the failure path in submitTicket, this one shows a toast. mainScroll is
                // not revealed here, because only onResponse does that.
                Toast.makeText(getApplicationContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
