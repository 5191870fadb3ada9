/*
 * Home screen for a signed-in user: it shows the display name, offers sign-out, and gates the
 * owner and manager screens behind a secret key checked against the realtime database. onCreate
 * starts the permission requests first, then stops early when nobody is signed in, leaving onStart
 * to redirect to login; otherwise it reads the user's UID, which every key lookup uses as its path
 * prefix. Each role button opens a full-screen popup whose submit looks up the typed key under
 * that UID's secret_key node, matching child o_key for owner and m_key for manager, and opens the
 * role's activity on a match. Permission requests are chained through onRequestPermissionsResult
 * so that below Android 11 at most one runtime dialog is pending at a time.
 */
package com.caldelia.petiapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.caldelia.petiapp.manager.ManagerActivity;
import com.caldelia.petiapp.owner.OwnerActivity;
import com.caldelia.petiapp.utility.CustomProgressBar;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    LinearLayout mainLayout;
    FirebaseAuth mAuth;
    DatabaseReference databaseReference;
    /**
     * Null until onCreate passes the signed-in check; both submit handlers build their query path
     * from it.
     */
    String currentUID;
    TextView userName;
    /**
     * Shared by the owner and manager buttons: each tap replaces it with a new popup, and cancel
     * or a matching key dismisses and clears it, so it only ever refers to the latest popup.
     */
    PopupWindow popupWindow;

    @Override
    protected void onStart() {
        super.onStart();

        // Check if user is signed in (non-null) and update UI accordingly.
        if (mAuth.getCurrentUser() == null) {
            // onStart runs after onCreate's early return, so a signed-out user is sent to login
            // here and this activity is finished.
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This runs before the sign-in check, so permission dialogs can appear even when the user
        // is about to be redirected to login.
        checkAllPermissions();

        mainLayout = findViewById(R.id.main_activity);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        // With nobody signed in the sign-in check in onStart redirects to login.
        if (mAuth.getCurrentUser() == null) {
            return;
        }

        // The database path is built from the UID, so each user's keys are kept apart.
        currentUID = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        databaseReference = FirebaseDatabase.getInstance().getReference(currentUID + "/secret_key");

        userName = findViewById(R.id.userName);
        // The name comes from the auth profile; the database is not read for it.
        userName.setText(Objects.requireNonNull(mAuth.getCurrentUser()).getDisplayName());

        Button owner_submit = findViewById(R.id.button_owner);
        Button manager_submit = findViewById(R.id.button_manager);
        Button signout = findViewById(R.id.btn_logout);
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signOut clears the current user, so a later start of this screen redirects to
                // login in onStart; finish keeps Back from returning here.
                mAuth.signOut();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        owner_submit.setOnClickListener(view -> {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_secret_key_validate, null);

            // Full-screen and focusable, so the popup takes touches and key input, including the
            // keyboard for the key field, while it is shown.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Posting delays showAtLocation until mainLayout is attached and laid out; calling it
            // straight away during early layout can fail.
            mainLayout.post(() -> popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0));

            Button cancel_btn = popupView.findViewById(R.id.btn_cancel);
            Button submit_btn = popupView.findViewById(R.id.btn_submit);

            TextInputEditText secretKey;

            secretKey = popupView.findViewById(R.id.secretKey);

            // Cancel only closes the popup; a query already sent still delivers its result to the
            // listener.
            cancel_btn.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                popupWindow = null;
            });

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimming ignores surrounding spaces, so an entry of only spaces counts as
                    // empty.
                    String sKey = Objects.requireNonNull(secretKey.getText()).toString().trim();

                    if (sKey.equals("")) {
                        secretKey.setError("Please enter secret key!");
                    } else {
                        // Offline, the submit does nothing and shows no message.
                        if (InternetUtil.isConnected(MainActivity.this)) {
                            CustomProgressBar.show(findViewById(R.id.main_activity), getApplicationContext());
                            // Same path as the field set in onCreate: the signed-in user's UID
                            // followed by /secret_key.
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(currentUID + "/secret_key");
                            // Filters the UID's secret_key children to those whose o_key equals
                            // the typed key exactly, and reads once before detaching. Example:
                            // with UID u1 and key 1234, it reads u1/secret_key limited to children
                            // with o_key "1234", and any match opens the owner screen.
                            databaseReference.orderByChild("o_key").equalTo(sKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    CustomProgressBar.dismiss();
                                    // exists is true when at least one child matched; the number
                                    // of matches does not matter.
                                    if (snapshot.exists()) {
                                        secretKey.setError(null);
                                        Intent intent = new Intent(getApplicationContext(), OwnerActivity.class);
                                        startActivity(intent);
                                        // The null check covers a popup that was cancelled while
                                        // the query was running.
                                        if (popupWindow != null) {
                                            popupWindow.dismiss();
                                            popupWindow = null;
                                        }
                                    } else {
                                        secretKey.setError("Invalid Secret Key!");
                                        secretKey.requestFocus();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    // A cancelled or refused read only closes the progress bar;
                                    // the popup stays open and no error is shown.
                                    CustomProgressBar.dismiss();
                                }
                            });
                        }
                    }
                }
            });
        });

        // Mirrors the owner flow but matches m_key and opens ManagerActivity; a wrong key here
        // sets the error without moving the focus.
        manager_submit.setOnClickListener(view -> {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_secret_key_validate, null);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mainLayout.post(() -> popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0));

            Button cancel_btn = popupView.findViewById(R.id.btn_cancel);
            Button submit_btn = popupView.findViewById(R.id.btn_submit);

            TextInputEditText secretKey = popupView.findViewById(R.id.secretKey);

            cancel_btn.setOnClickListener(view12 -> {
                popupWindow.dismiss();
                popupWindow = null;
            });

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sKey = Objects.requireNonNull(secretKey.getText()).toString().trim();

                    if (sKey.equals("")) {
                        secretKey.setError("Please enter secret key!");
                    } else {
                        if (InternetUtil.isConnected(MainActivity.this)) {
                            CustomProgressBar.show(findViewById(R.id.main_activity), getApplicationContext());
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(currentUID + "/secret_key");
                            databaseReference.orderByChild("m_key").equalTo(sKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    CustomProgressBar.dismiss();
                                    if (snapshot.exists()) {
                                        secretKey.setError(null);
                                        Intent intent = new Intent(getApplicationContext(), ManagerActivity.class);
                                        startActivity(intent);
                                        if (popupWindow != null) {
                                            popupWindow.dismiss();
                                            popupWindow = null;
                                        }
                                    } else {
                                        secretKey.setError("Invalid Secret Key!");
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    CustomProgressBar.dismiss();
                                }
                            });
                        }
                    }
                }
            });
        });
    }

    private void checkAllPermissions() {
        boolean cameraAsked = checkPermission(Manifest.permission.CAMERA, Constants.CAMERA_PERMISSION_CODE);
        // Below Android 11 storage uses the runtime READ and WRITE permissions; from Android 11
        // on, this code checks all-files access instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Only one request may be pending, so while the camera is asked for, the storage
            // requests wait for its result in onRequestPermissionsResult.
            if (!cameraAsked) {
                checkStoragePermissions();
            }
        } else {
            // From Android 11 this access is granted on a system settings screen, not in a dialog,
            // so an intent opens that screen; no result is awaited, and the camera dialog may be
            // pending at the same time.
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package: URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                startActivity(intent);
            }
        }
    }

    /** Asks for READ, and for WRITE once READ's result is in or if READ is granted already. */
    private void checkStoragePermissions() {
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Constants.READ_EXTERNAL_STORAGE_PERMISSION_CODE)) {
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Requests only permissions that are currently denied, so an existing grant shows no dialog.
     * Returns whether it asked.
     */
    public boolean checkPermission(String permission, int requestCode) {

        // Only a denied permission triggers a request; its answer arrives later in
        // onRequestPermissionsResult under the same requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.CAMERA_PERMISSION_CODE) {
            // An empty grantResults array, as when the dialog is interrupted, counts as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                CustomToast.show(MainActivity.this, "Camera Permission Denied!");
            }
            // The storage chain that checkAllPermissions held back resumes here, whatever the
            // camera answer was. Example: on Android 10 with camera and write denied and read
            // granted, camera is asked first; here READ is already granted, so checkPermission
            // returns false and WRITE is requested with code 101.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                checkStoragePermissions();
            }
        } else if (requestCode == Constants.READ_EXTERNAL_STORAGE_PERMISSION_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
            }
            // WRITE follows READ's answer whether READ was granted or not; checkPermission skips
            // the dialog if WRITE is already granted.
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
        } else if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                CustomToast.show(MainActivity.this, "Storage Permission Denied!");
            }
        }

    }
}
