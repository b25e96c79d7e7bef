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

/**
 * Shows the finished image from Glob.shareuri and offers sharing either to one specific app or
 * through a chooser. It also runs interstitial ads and the rating prompt.
 */
public class ShareImage extends AppCompatActivity implements OnClickListener {
    public static final String TAG = "ShareActivity";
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
    public File outputFile;
    Uri photoURI;
    Intent shareIntent;
    TextView tvFinalImagePath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This interstitial is shown as soon as it loads. Dismissing it clears EditOptions.fb, so
        // it is not requested again until that flag is set elsewhere.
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

                public void onError(Ad ad, AdError adError) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Interstitial ad failed to load: ");
                    stringBuilder.append(adError.getErrorMessage());
                    Log.e("TAG", stringBuilder.toString());
                }

                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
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
        // The ad object must exist before loadAdmobAd runs, because that method calls loadAd on
        // the field without a null check.
        this.mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        bindview();
        // Glob.shareuri is used as a file path here and is passed to Uri.parse below, so it has to
        // work as both.
        this.outputFile = new File(Glob.shareuri);
        rateUs();
    }

    private void bindview() {
        this.Iv_back_save = (ImageView) findViewById(R.id.Iv_back_save);
        this.Iv_back_save.setOnClickListener(this);
        this.Iv_home = (ImageView) findViewById(R.id.Iv_home);
        this.Iv_home.setOnClickListener(this);
        this.finalimg = (ImageView) findViewById(R.id.finalimg);
        this.finalimg.setImageURI(Uri.parse(Glob.shareuri));
        this.finalimg.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Dialog fullscreen = new Dialog(ShareImage.this, 16973840);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ShareImage.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                double height = (double) displaymetrics.heightPixels;
                Double.isNaN(height);
                height *= 1.0d;
                double width = (double) displaymetrics.widthPixels;
                Double.isNaN(width);
                width *= 1.0d;
                fullscreen.requestWindowFeature(1);
                fullscreen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullscreen.setContentView(R.layout.activity_full_image_disply);
                fullscreen.getWindow().setLayout((int) width, (int) height);
                fullscreen.setCanceledOnTouchOutside(true);
                ((ImageView) fullscreen.findViewById(R.id.iv_image)).setImageURI(Uri.parse(Glob.shareuri));
                fullscreen.show();
            }
        });
        this.tvFinalImagePath = (TextView) findViewById(R.id.tvFinalImagePath);
        // A marquee only scrolls while its view is selected, which lets a long path scroll within
        // one line.
        this.tvFinalImagePath.setSelected(true);
        this.tvFinalImagePath.setText(Glob.shareuri);
        this.iv_whatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        this.iv_whatsapp.setOnClickListener(this);
        this.iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        this.iv_facebook.setOnClickListener(this);
        this.iv_instragram = (ImageView) findViewById(R.id.iv_instragram);
        this.iv_instragram.setOnClickListener(this);
        this.iv_Hike = (ImageView) findViewById(R.id.iv_Hike);
        this.iv_Hike.setOnClickListener(this);
        this.iv_more = (ImageView) findViewById(R.id.iv_more);
        this.iv_more.setOnClickListener(this);
        this.iv_tiwetter = (ImageView) findViewById(R.id.iv_tiwetter);
        this.iv_tiwetter.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        this.Iv_home.startAnimation(animation);
    }

    /**
     * Every click builds a generic share intent first. The per-app cases build their own intent,
     * and the navigation cases do not use it.
     */
    public void onClick(View view) {
        ShareImage shareImage = this;
        shareImage.shareIntent = new Intent("android.intent.action.SEND");
        shareImage.shareIntent.setType("image/*");
        Intent intent = shareImage.shareIntent;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Glob.app_name);
        stringBuilder.append(" Created By : ");
        stringBuilder.append(Glob.app_link);
        intent.putExtra("android.intent.extra.TEXT", stringBuilder.toString());
        shareImage.shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
        switch (view.getId()) {
            case R.id.Iv_back_save:
                onBackPressed();
                return;
            case R.id.Iv_home:
                // Clears the back stack into the album, then tries the interstitial.
                Intent intent2 = new Intent(this, Myalbum.class);
                intent2.setFlags(268468224);
                startActivity(intent2);
                finish();
                showAdmobInterstitial();
                return;
            case R.id.home:
                startActivity(new Intent(getApplicationContext(), MainCategory.class));
                finish();
                return;
            case R.id.iv_Hike:
                // getUriForFile runs on every API level and outside the try below. So outputFile
                // must lie under a path declared for this provider authority, and the authority
                // string must match the one the app declares.
                shareImage.photoURI = FileProvider.getUriForFile(shareImage, "dorlevo.boysphotoeditor.provider", shareImage.outputFile);
                Intent shareIntent4 = new Intent("android.intent.action.SEND");
                shareIntent4.setType("image/*");
                intent = shareIntent4;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(Glob.app_name);
                stringBuilder2.append(" Created By : ");
                stringBuilder2.append(Glob.app_link);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder2.toString());
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent4.putExtra("android.intent.extra.STREAM", shareImage.photoURI);
                } else {
                    shareIntent4.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
                }
                // setPackage limits the intent to a single app. If that app is not installed,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                try {
                    shareIntent4.setPackage("com.bsb.hike");
                    startActivity(shareIntent4);
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Hike doesn't installed", 1).show();
                    return;
                }
            case R.id.iv_facebook:
                // Same pattern as the case above, aimed at a different package.
                shareImage.photoURI = FileProvider.getUriForFile(shareImage, "dorlevo.boysphotoeditor.provider", shareImage.outputFile);
                Intent shareIntent3 = new Intent("android.intent.action.SEND");
                shareIntent3.setType("image/*");
                intent = shareIntent3;
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(Glob.app_name);
                stringBuilder3.append(" Created By : ");
                stringBuilder3.append(Glob.app_link);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder3.toString());
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent3.putExtra("android.intent.extra.STREAM", shareImage.photoURI);
                } else {
                    shareIntent3.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    shareIntent3.setPackage("com.facebook.katana");
                    startActivity(shareIntent3);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", 1).show();
                    return;
                }
            case R.id.iv_instragram:
                // Same pattern as the case above, aimed at a different package.
                shareImage.photoURI = FileProvider.getUriForFile(shareImage, "dorlevo.boysphotoeditor.provider", shareImage.outputFile);
                Intent shareIntent2 = new Intent("android.intent.action.SEND");
                shareIntent2.setType("image/*");
                intent = shareIntent2;
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append(Glob.app_name);
                stringBuilder4.append(" Created By : ");
                stringBuilder4.append(Glob.app_link);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder4.toString());
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent2.putExtra("android.intent.extra.STREAM", shareImage.photoURI);
                } else {
                    shareIntent2.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    shareIntent2.setPackage("com.instagram.android");
                    startActivity(shareIntent2);
                    return;
                } catch (Exception e3) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", 1).show();
                    return;
                }
            case R.id.iv_more:
                // The chooser lists every app that accepts an image and always resolves, so there
                // is no try block here. The caption starts with the folder name rather than the
                // app name.
                Intent moreIntent = new Intent("android.intent.action.SEND");
                moreIntent.setType("image/*");
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append(Glob.Edit_Folder_name);
                stringBuilder5.append(" Create By : ");
                stringBuilder5.append(Glob.app_link);
                moreIntent.putExtra("android.intent.extra.TEXT", stringBuilder5.toString());
                if (Build.VERSION.SDK_INT >= 24) {
                    shareImage.photoURI = FileProvider.getUriForFile(shareImage, "dorlevo.boysphotoeditor.provider", shareImage.outputFile);
                    moreIntent.putExtra("android.intent.extra.STREAM", shareImage.photoURI);
                } else {
                    moreIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
                }
                startActivity(Intent.createChooser(moreIntent, "Share Image using"));
                return;
            case R.id.iv_tiwetter:
                // Same pattern as the per-app cases above, aimed at a different package.
                shareImage.photoURI = FileProvider.getUriForFile(shareImage, "dorlevo.boysphotoeditor.provider", shareImage.outputFile);
                Intent shareIntent6 = new Intent("android.intent.action.SEND");
                shareIntent6.setType("image/*");
                intent = shareIntent6;
                StringBuilder stringBuilder7 = new StringBuilder();
                stringBuilder7.append(Glob.app_name);
                stringBuilder7.append(" Created By : ");
                stringBuilder7.append(Glob.app_link);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder7.toString());
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent6.putExtra("android.intent.extra.STREAM", shareImage.photoURI);
                } else {
                    shareIntent6.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    shareIntent6.setPackage("com.twitter.android");
                    startActivity(shareIntent6);
                    return;
                } catch (Exception e4) {
                    Toast.makeText(getApplicationContext(), "Twitter doesn't installed", 1).show();
                    return;
                }
            case R.id.iv_whatsapp:
                // Same pattern as the per-app cases above, aimed at a different package.
                shareImage.photoURI = FileProvider.getUriForFile(shareImage, "dorlevo.boysphotoeditor.provider", shareImage.outputFile);
                Intent shareIntent5 = new Intent("android.intent.action.SEND");
                shareIntent5.setType("image/*");
                intent = shareIntent5;
                StringBuilder stringBuilder6 = new StringBuilder();
                stringBuilder6.append(Glob.app_name);
                stringBuilder6.append(" Created By : ");
                stringBuilder6.append(Glob.app_link);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder6.toString());
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent5.putExtra("android.intent.extra.STREAM", shareImage.photoURI);
                } else {
                    shareIntent5.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    shareIntent5.setPackage("com.whatsapp");
                    startActivity(shareIntent5);
                    return;
                } catch (Exception e5) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", 1).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Reads the stored prompt counter and schedules the prompt when it is 1. While isRated is true
     * the counter then advances 1 to 5 and wraps: 5 becomes 6 and is stored as 1, so the prompt
     * returns every fifth visit.
     */
    private void rateUs() {
        id = Glob.getPref(this, "dialog_count");
        StringBuilder sb = new StringBuilder();
        sb.append("onCreate: pref");
        sb.append(id);
        Log.d("simple rate", sb.toString());
        if (id == 1 && !isFinishing()) {
            Log.d("simple rate", "onCreate: pref");
            // Delayed by 2000 ms. The finishing check is repeated inside because the activity may
            // close during the wait.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!ShareImage.this.isFinishing()) {
                        ShareImage.this.showDialogforshow();
                    }
                }
            }, 2000);
        }
        // The check above used the value read before this increment.
        if (Glob.getBoolPref(this, "isRated")) {
            id++;
            if (id == 6) {
                id = 1;
            }
            Glob.setPref(this, "dialog_count", id);
        }
    }

    /**
     * Builds the rating prompt. It cannot be cancelled by back or an outside touch, so only its
     * three buttons close it. It is shown only while Glob.dialog is true.
     */
    public void showDialogforshow() {
        final Dialog dialog = new Dialog(this, 16973840);
        dialog.requestWindowFeature(1);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double height = (double) displaymetrics.heightPixels;
        Double.isNaN(height);
        double d = 1.0d * height;
        double width = (double) displaymetrics.widthPixels;
        Double.isNaN(width);
        double d2 = width * 1.0d;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);
        dialog.getWindow().setLayout((int) d2, (int) d);
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        TextView remindlater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);
        ImageView circleImageView = (ImageView) dialog.findViewById(R.id.img);
        circleImageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        rate.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ShareImage.this.gotoStore();
                // Moves the counter off 1 and sets isRated, so later visits advance the counter
                // and the prompt skips the next four visits.
                ShareImage.id++;
                Glob.setPref(ShareImage.this, "dialog_count", ShareImage.id);
                Glob.setBoolPref(ShareImage.this, "isRated", true);
                dialog.dismiss();
            }
        });
        remindlater.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clearing Glob.dialog keeps every later prompt hidden until something sets it
                // again.
                Glob.dialog = false;
                Glob.setBoolPref(ShareImage.this, "isRated", false);
                // With isRated false the counter stays at 1, so the prompt is scheduled on every
                // visit and only Glob.dialog decides whether it appears.
                Glob.setPref(ShareImage.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Glob.setBoolPref(ShareImage.this, "isRated", false);
                Glob.setPref(ShareImage.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        if (true == Glob.dialog) {
            dialog.show();
        }
    }

    /**
     * Opens Glob.app_link with a view intent. If no app can handle the link, a toast is shown
     * instead of the activity crashing.
     */
    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        goToMarket.setFlags(268468224);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", 1).show();
        }
    }

    /**
     * super finishes this screen, and the category screen is then started as a new activity with
     * no stack flags.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainCategory.class));
    }

    /**
     * Only creates and configures the interstitial. Loading happens in loadAdmobAd and showing in
     * showAdmobInterstitial.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }

            // Reloads after each close so that a later show has a fresh ad ready.
            public void onAdClosed() {
                ShareImage.this.loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        this.mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // isLoaded stays false until loading completes, so a tap soon after opening shows no ad.
        if (this.mInterstitialAdMob != null && this.mInterstitialAdMob.isLoaded()) {
            this.mInterstitialAdMob.show();
        }
    }
}
