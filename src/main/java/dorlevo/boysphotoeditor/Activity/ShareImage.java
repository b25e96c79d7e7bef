/*
 * Shows the image whose path is in Glob.shareuri and shares it to a chosen app or through a system
 * chooser. It also loads interstitial ads and runs the same rate-prompt counter as the album
 * screen. onCreate first loads a Facebook interstitial that shows itself once loaded, but only
 * when EditOptions.fb is set. It then creates and loads an AdMob interstitial, binds the views,
 * wraps the path in outputFile, and runs rateUs. Every tap goes through onClick, which chooses its
 * action by view id.
 */
package dorlevo.boysphotoeditor.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import dorlevo.boysphotoeditor.Glob;
import dorlevo.boysphotoeditor.R;

public class ShareImage extends AppCompatActivity implements OnClickListener {
    public static final String TAG = "ShareActivity";
    /**
     * Holds the "dialog_count" value from shared preferences. Myalbum reads and writes the same
     * key, so visits to either screen move one shared counter.
     */
    static int id;
    ImageView Iv_home;
    private ImageView Iv_back_save;
    private ImageView finalimg;
    private ImageView home;
    private ImageView iv_Hike;
    private ImageView iv_facebook;
    private ImageView iv_instragram;
    private ImageView iv_more;
    private ImageView iv_tiwetter;
    private ImageView iv_whatsapp;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Points to the image being shared, and is used to build FileProvider content URIs. It is set
     * after bindview, which works because click events only arrive after onCreate returns.
     */
    public File outputFile;
    /**
     * Holds the last content URI built by a share branch; each branch overwrites it.
     */
    Uri photoURI;
    Intent shareIntent;
    TextView tvFinalImagePath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onInterstitialDismissed clears EditOptions.fb, so after the ad is dismissed, later
        // visits skip this block until something sets the flag again.
        if (EditOptions.fb) {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial_1));
            InterstitialAdListener adListener = new InterstitialAdListener() {
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                public void onInterstitialDismissed(Ad ad) {
                    EditOptions.fb = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                // A load failure is only logged; no fallback ad is requested.
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Shows the ad as soon as it finishes loading, so it can appear after the user
                    // has already started using the screen.
                    interstitialAd.show();
                }

                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd();
        }
        // Creating the AdMob ad must come before loadAdmobAd, because that method calls loadAd on
        // mInterstitialAdMob.
        this.mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        bindview();
        this.outputFile = new File(Glob.shareuri);
        rateUs();
    }

    private void bindview() {
        this.Iv_back_save = findViewById(R.id.Iv_back_save);
        this.Iv_back_save.setOnClickListener(this);
        this.Iv_home = findViewById(R.id.Iv_home);
        this.Iv_home.setOnClickListener(this);
        this.finalimg = findViewById(R.id.finalimg);
        // The same path string feeds the preview, the full-screen dialog and the path label.
        this.finalimg.setImageURI(Uri.parse(Glob.shareuri));
        this.finalimg.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Dialog fullscreen = new Dialog(ShareImage.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ShareImage.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                fullscreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fullscreen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullscreen.setContentView(R.layout.activity_full_image_disply);
                fullscreen.getWindow().setLayout(width, height);
                fullscreen.setCanceledOnTouchOutside(true);
                ((ImageView) fullscreen.findViewById(R.id.iv_image)).setImageURI(Uri.parse(Glob.shareuri));
                fullscreen.show();
            }
        });
        this.tvFinalImagePath = findViewById(R.id.tvFinalImagePath);
        // A marquee-ellipsized TextView scrolls only while it is selected.
        this.tvFinalImagePath.setSelected(true);
        this.tvFinalImagePath.setText(Glob.shareuri);
        this.iv_whatsapp = findViewById(R.id.iv_whatsapp);
        this.iv_whatsapp.setOnClickListener(this);
        this.iv_facebook = findViewById(R.id.iv_facebook);
        this.iv_facebook.setOnClickListener(this);
        this.iv_instragram = findViewById(R.id.iv_instragram);
        this.iv_instragram.setOnClickListener(this);
        this.iv_Hike = findViewById(R.id.iv_Hike);
        this.iv_Hike.setOnClickListener(this);
        this.iv_more = findViewById(R.id.iv_more);
        this.iv_more.setOnClickListener(this);
        this.iv_tiwetter = findViewById(R.id.iv_tiwetter);
        this.iv_tiwetter.setOnClickListener(this);
        // Starts the blink animation on the album button.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        this.Iv_home.startAnimation(animation);
    }

    /**
     * shareIntent is rebuilt on every tap, including the back and navigation taps, before the
     * switch picks the action by view id.
     */
    public void onClick(View view) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
        switch (view.getId()) {
            case R.id.Iv_back_save:
                // Goes through onBackPressed, which finishes this screen and starts MainCategory.
                onBackPressed();
                return;
            case R.id.Iv_home:
                Intent albumIntent = new Intent(this, Myalbum.class);
                // Clears the task so the album becomes the only activity; its own back handling
                // then leads to MainCategory.
                albumIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(albumIntent);
                finish();
                // Shows an ad only if AdMob has already finished loading; otherwise nothing
                // appears.
                showAdmobInterstitial();
                return;
            case R.id.home:
                startActivity(new Intent(getApplicationContext(), MainCategory.class));
                finish();
                return;
            case R.id.iv_Hike:
                // getUriForFile runs before the version check, so it runs on every version. It
                // throws IllegalArgumentException if outputFile is outside the paths configured
                // for that provider authority.
                photoURI = FileProvider.getUriForFile(this, "dorlevo.boysphotoeditor.provider", outputFile);
                Intent hikeIntent = new Intent(Intent.ACTION_SEND);
                hikeIntent.setType("image/*");
                hikeIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hikeIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    hikeIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    // setPackage limits the intent to one app. If that app is missing,
                    // startActivity throws ActivityNotFoundException, which is caught here and
                    // reported with a toast.
                    hikeIntent.setPackage("com.bsb.hike");
                    startActivity(hikeIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_facebook:
                // Same steps as the Hike branch, aimed at a different package.
                photoURI = FileProvider.getUriForFile(this, "dorlevo.boysphotoeditor.provider", outputFile);
                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("image/*");
                facebookIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_instragram:
                // Same steps as the Hike branch, aimed at a different package.
                photoURI = FileProvider.getUriForFile(this, "dorlevo.boysphotoeditor.provider", outputFile);
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setType("image/*");
                instagramIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_more:
                // Sets no package, so the system chooser lists every app that accepts an image.
                // Unlike the other branches, it builds the content URI only on N and later.
                Intent moreIntent = new Intent(Intent.ACTION_SEND);
                moreIntent.setType("image/*");
                // This text starts with Edit_Folder_name, not app_name as in the other branches.
                moreIntent.putExtra(Intent.EXTRA_TEXT, Glob.Edit_Folder_name + " Create By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(this, "dorlevo.boysphotoeditor.provider", outputFile);
                    moreIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    moreIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                startActivity(Intent.createChooser(moreIntent, "Share Image using"));
                return;
            case R.id.iv_tiwetter:
                // Same steps as the Hike branch, aimed at a different package.
                photoURI = FileProvider.getUriForFile(this, "dorlevo.boysphotoeditor.provider", outputFile);
                Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                twitterIntent.setType("image/*");
                twitterIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    twitterIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    twitterIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    twitterIntent.setPackage("com.twitter.android");
                    startActivity(twitterIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_whatsapp:
                // Same steps as the Hike branch, aimed at a different package.
                photoURI = FileProvider.getUriForFile(this, "dorlevo.boysphotoeditor.provider", outputFile);
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("image/*");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Same counter rules as in Myalbum: a stored 1 schedules the dialog after 2000 ms, and the
     * counter advances only when isRated is true, wrapping 6 to 1. Because the key is shared, a
     * visit here at count 3 leaves the album screen at 4.
     */
    private void rateUs() {
        id = Glob.getPref(this, "dialog_count");
        Log.d("simple rate", "onCreate: pref" + id);
        if (id == 1 && !isFinishing()) {
            Log.d("simple rate", "onCreate: pref");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!ShareImage.this.isFinishing()) {
                        ShareImage.this.showDialogforshow();
                    }
                }
            }, 2000);
        }
        if (Glob.getBoolPref(this, "isRated")) {
            id++;
            if (id == 6) {
                id = 1;
            }
            Glob.setPref(this, "dialog_count", id);
        }
    }

    /**
     * Builds a non-cancelable full-screen rating dialog, shown only while Glob.dialog is true.
     * Rate increments the counter and sets isRated; remind-later and no-thanks reset the count to
     * 1 and clear isRated.
     */
    public void showDialogforshow() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView remindlater = dialog.findViewById(R.id.remindlater);
        TextView nothanks = dialog.findViewById(R.id.nothanks);
        ImageView circleImageView = dialog.findViewById(R.id.img);
        circleImageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        rate.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ShareImage.this.gotoStore();
                // Increments past the value rateUs already stored, then saves it.
                ShareImage.id++;
                Glob.setPref(ShareImage.this, "dialog_count", ShareImage.id);
                Glob.setBoolPref(ShareImage.this, "isRated", true);
                dialog.dismiss();
            }
        });
        remindlater.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clearing Glob.dialog stops later calls from showing the dialog until the flag is
                // set true again.
                Glob.dialog = false;
                Glob.setBoolPref(ShareImage.this, "isRated", false);
                Glob.setPref(ShareImage.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Leaves Glob.dialog as it is, so with the count reset to 1 the dialog can appear
                // again on the next visit.
                Glob.setBoolPref(ShareImage.this, "isRated", false);
                Glob.setPref(ShareImage.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        if (Glob.dialog) {
            dialog.show();
        }
    }

    /**
     * Opens Glob.app_link in a new, cleared task; a toast covers the case where no activity can
     * handle the link.
     */
    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * super.onBackPressed finishes this activity. MainCategory is then started into the existing
     * task without clearing it, unlike Myalbum's back handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainCategory.class));
    }

    /**
     * Only creates and configures the AdMob interstitial, not showing it. onAdClosed requests a
     * fresh ad, so a loaded one can be ready the next time showAdmobInterstitial is called.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                ShareImage.this.loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Needs mInterstitialAdMob to be set already; it is called from onCreate after creation and
     * from onAdClosed.
     */
    private void loadAdmobAd() {
        this.mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // The isLoaded check makes this a no-op while the ad is still loading or after a load
        // failure.
        if (this.mInterstitialAdMob != null && this.mInterstitialAdMob.isLoaded()) {
            this.mInterstitialAdMob.show();
        }
    }
}
