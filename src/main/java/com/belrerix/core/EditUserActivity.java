/*
 * Lets the logged-in user change their display name and avatar. The screen is filled from the
 * cached user. Tapping the avatar leads, once storage permission is held, to a gallery picker; the
 * picked file is then cropped and previewed, and its path is kept in imagePath. Saving posts the
 * key, the user id, the name and any chosen image file to the edit endpoint behind a blocking
 * dialog. A response with code 200 updates the cached user, broadcasts it through EventPoster and
 * closes the screen.
 */
package com.belrerix.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.data.AppHelper;
import app.data.DebugLog;
import app.data.EventPoster;
import data.KeyboardUtils;
import app.data.VideoApiClient;

import e.f.a.a.u;

import g.a.a.a.d_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONObject;

import pojo.UserModel;

public class EditUserActivity extends BaseAct {

    public ImageView avatarView;
    public EditText nameEdit;
    public Button saveButton;
    public UserModel user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = AppHelper.getLoggedInUser();
        // Without a logged-in user there is nothing to edit, so the activity closes before
        // inflating its layout.
        if (user == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_user);
        setupToolbar("Edit Profile");

        enableHomeUp();

        avatarView = findView(R.id.imgUserEdit);
        nameEdit = findView(R.id.edtNameUserProfile);
        saveButton = findView(R.id.btnEditUserProfile);


        // String.valueOf means a null imageUrl reaches Picasso as the text "null" instead of null.
        Picasso.with(getHostActivity()).load(String.valueOf(user.imageUrl)).placeholder(R.drawable.ic_avatar_details_screen).centerCrop().fit().into(avatarView);
        nameEdit.setText(user.username);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens here only when requestStoragePermission returns true;
                // onRequestPermissionsResult opens it separately once write access is granted.
                if (AppHelper.requestStoragePermission(getHostActivity(), 101)) {
                    pickImageFrom(EditUserActivity.this);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String nameString = nameEdit.getText().toString();
                // Only an empty name is rejected; a name made of spaces passes, because
                // TextUtils.isEmpty checks length only.
                if (TextUtils.isEmpty(nameString)) {
                    nameEdit.requestFocus();
                    nameEdit.setError("Required");
                    return;
                }
                KeyboardUtils.hideKeyboard(getHostActivity());

                // Cancelling is disabled so the user waits for the request, and the i() override
                // below is the only code that dismisses this dialog.
                final b.b.k.b_2 dialog = new b.b.k.b_2.a_2(getHostActivity()).a();
                dialog.a("Please wait while editing profile information");
                dialog.setCancelable(false);
                dialog.show();

                final RequestParams params = new RequestParams();
                params.a("key", user.key);
                params.a("user", user.userId);
                params.a("name", nameString);


                // imagePath is set only after a successful crop, so without a new picture only the
                // key, user and name fields are sent. A FileNotFoundException is printed, and the
                // request still goes out without the image.
                if (!TextUtils.isEmpty(imagePath)) {
                    try {
                        params.a("image", new File(imagePath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }


                VideoApiClient.post(VideoApiClient.editUserPath(), params, new u() {
                    @Override
                    public void a(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                        throwable.printStackTrace();
                        AppHelper.showToast(getHostActivity(), "Failed to edit");
                    }

                    @Override
                    public void a(int statusCode, d_2[] headers, String responseString) {
                        try {
                            DebugLog.log("MyEditRes", responseString);
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Only a JSON body whose code field is 200 counts as success. Any
                            // other code, or a body that fails to parse, shows the same failure
                            // toast.
                            if (jsonObject.getInt("code") == 200) {
                                AppHelper.showToast(getHostActivity(), "Profile edited");

                                // JSONObject.isNull is true for both a missing key and a JSON
                                // null, so in either case the cached avatar URL is kept rather
                                // than cleared.
                                String image = jsonObject.isNull("image") ? AppHelper.getLoggedInUser().imageUrl
                                        : jsonObject.getString("image");
                                // The cache is updated first so the posted user already carries
                                // the new name and image.
                                AppHelper.updateLoggedInUser(nameString, image);
                                EventPoster.postUser(AppHelper.getLoggedInUser());
                                finish();
                            } else {
                                AppHelper.showToast(getHostActivity(), "Failed to edit");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppHelper.showToast(getHostActivity(), "Failed to edit");
                        }
                    }

                    @Override
                    public void i() {
                        super.i();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This checks the permission state itself rather than requestCode or grantResults, so any
        // permission result opens the picker whenever write access is held.
        if (b.i.e.a_2.a(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }

    public static void pickImageFrom(final EditUserActivity hostActivity) {
        hostActivity.openImagePicker();
    }

    /**
     * The picker's result comes back through onActivityResult under
     * ImagePicker.IMAGE_PICKER_REQUEST_CODE.
     */
    public final void openImagePicker() {
        new ImagePicker.b_2(getHostActivity())
                .a(ImagePicker.Mode.GALLERY)
                .a(ImagePicker.ComperesLevel.MEDIUM)
                .a(ImagePicker.Directory.DEFAULT)
                .a(ImagePicker.Extension.JPG)
                .a(false)
                .a(200, 200)
                .b(true)
                .a();
    }


    /**
     * Path of the last successfully cropped image. It stays null until a crop succeeds, and while
     * it is null the save request carries no image.
     */
    public String imagePath = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Picker step: only the first returned path is sent on to cropping. A cancelled pick
            // or null data matches neither branch and does nothing.
            if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
                List<String> mPaths = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
                startCrop(Uri.fromFile(new File(mPaths.get(0))));
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.b_2 result = CropImage.a(data);

                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.j();


                    Picasso.with(getHostActivity()).load(resultUri).fit().into(avatarView);
                    DebugLog.log("ImagePath", resultUri.getPath());
                    Bitmap bmp = BitmapFactory.decodeFile(resultUri.getPath());
                    DebugLog.log("ImagePath Size", bmp.getWidth() + "    :::   " + bmp.getHeight());
                    imagePath = resultUri.getPath();
                }
            }
        } catch (Exception e) {
            AppHelper.showToast(getApplicationContext(), "Failed");
        }
    }

    public final void startCrop(Uri imageUri) {
        CropImage
                .a(imageUri)
                .a(CropImageView.Guidelines.ON)
                .a(1, 1)
                .b(200,200)
                .a(this);
    }

}
