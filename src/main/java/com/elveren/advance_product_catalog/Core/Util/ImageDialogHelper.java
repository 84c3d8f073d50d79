/*
 * Gathers independent image and dialog helpers. Bitmaps can be saved to the media gallery or to a
 * private app directory, and a file path can be loaded into a view with Picasso and a placeholder.
 * Two dialogs share one layout and can't be cancelled by back or outside taps. The subscription
 * dialog sends the user to MainActivity's subscription screen, and the print dialog relabels the
 * same button to open the settings screen through AppUtils. The only state is navigator, set by
 * each print dialog call and read by its click handlers.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Helper class for image operations and dialog management.
 * Handles image loading, saving, and subscription/print setting dialogs.
 */
public class ImageDialogHelper {
    /**
     * Set again on each showPrintSettingsDialog call; the click handlers read whichever AppUtils
     * was stored last.
     */
    private AppUtils navigator;

    /**
     * Save a bitmap to the device's gallery.
     */
    public Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the shared MediaStore images under the title "Title" and
        // returns its content URI as a string.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        // insertImage may return null when the insert fails, and null is then returned.
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Load an image into a TouchImageView using Picasso.
     */
    public void loadImageIntoView(String imagePath, TouchImageView imageView, Context context) {
        // A null path throws inside new File; that failure, and any other here, is only logged,
        // and the view is left as it was.
        try {
            Uri imageUri = Uri.fromFile(new File(imagePath));
            Picasso.get().load(imageUri)
                    .placeholder(R.drawable.no_image_not_available_sorry).into(imageView);
        } catch (Exception ex) {
            Log.d("loadImageIntoView", "Exception: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Load an image into an ImageView with Picasso.
     */
    public void loadImageWithFallback(String imagePath, ImageView imageView, Context context) {
        try {
            Uri imageUri = Uri.fromFile(new File(imagePath));

            // The view is loaded by Picasso, resized to 200x200.
            RequestCreator requestCreator = Picasso.get().load(imageUri);
            // The placeholder shows until the file loads, and the image is decoded at 200x200
            // pixels before display.
            requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
            requestCreator.resize(200, 200);
            requestCreator.into(imageView);
        } catch (Exception ex) {
            Log.d("setImageUsingGlide", "Exception: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Show subscription dialog with custom message.
     */
    public void showSubscriptionDialog(String message, String appName, Context context) {
        // The message and the go-to-subscription string with appName are shown on two lines. The
        // dialog closes only through its cross or its button.
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert_subscription);
        dialog.getWindow().setLayout(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView text_view = (TextView) dialog.findViewById(R.id.tv_text);
        text_view.setText(message + "\n" + context.getString(R.string.go_to_subscription) + " " + appName);

        ImageButton contact_back_hr = (ImageButton) dialog.findViewById(R.id.ib_cross);
        Button btn_goto_subscription = (Button) dialog.findViewById(R.id.btn_goto_subscription);

        contact_back_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_goto_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subscription screen is opened through the static MainActivity.instance, not
                // the given context.
                MainActivity.instance.showSubscriptionDialog();
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Save a bitmap as a JPEG in the app's private "Images" directory.
     */
    public Uri saveBitmapToCache(Context context, Bitmap bitmap) {
        // getDir creates the private "Images" directory when it is missing, and a random UUID name
        // makes each save a new file.
        File directory = context.getDir("Images", Context.MODE_PRIVATE);
        File file = new File(directory, UUID.randomUUID() + ".jpg");

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            // On an IOException the stream isn't closed and null is returned.
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The Uri is parsed from the plain absolute path, so it carries no file scheme.
        return Uri.parse(file.getAbsolutePath());
    }

    /**
     * Show print settings dialog prompting user to configure settings.
     */
    public void showPrintSettingsDialog(Context context) {
        try {
            navigator = new AppUtils(context);

            final Dialog loadDialog = new Dialog(context);
            loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Reuses the subscription dialog layout; the text and the button are relabelled for
            // print settings.
            loadDialog.setContentView(R.layout.dialog_alert_subscription);

            loadDialog.getWindow().setLayout(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            TextView tv_text = (TextView) loadDialog.findViewById(R.id.tv_text);
            tv_text.setText(context.getString(R.string.print_order) + "\n" +
                    context.getString(R.string.go_to_setting) + " " +
                    context.getString(R.string.click_on_settings_config));

            // Tapping the text does the same as the button: it opens the "Setting" screen and
            // closes the dialog.
            tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigator.openScreen("Setting", null);
                    loadDialog.dismiss();
                }
            });

            Button btn_settings = (Button) loadDialog.findViewById(R.id.btn_goto_subscription);
            btn_settings.setText(R.string.goto_setting);
            btn_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigator.openScreen("Setting", null);
                    loadDialog.dismiss();
                }
            });

            ImageButton contact_back_hr = (ImageButton) loadDialog.findViewById(R.id.ib_cross);
            contact_back_hr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDialog.dismiss();
                }
            });

            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setCancelable(false);
            loadDialog.show();
        } catch (Exception e) {
            Log.d("showDialogForPrintExc", e.getMessage());
            e.printStackTrace();
        }
    }

    /** The subscription prompt shown when a paid feature is used without its subscription. */
    public void purchaseUpgradeDialog(String message, String appName, Context context) {
        // Shows the same dialog as showSubscriptionDialog, with identical arguments.
        showSubscriptionDialog(message, appName, context);
    }
}
