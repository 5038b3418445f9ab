package com.norreza.weikeparttime.android;

import android.app.Dialog;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/** Finance tests: a user logged in the way the app keeps a login, and the stand-in's pay pages. */
public abstract class FinanceTestBase extends BackendTestBase {

    protected double balance(String username) {
        return Double.parseDouble(user(username).get("balance").getAsString());
    }

    /** Reads the QR code of a scan-pay page, as a payer's phone would. */
    protected static String scanQrCode(String pageUrl) throws Exception {
        String page = fetch(pageUrl);
        int at = page.indexOf("base64,") + 7;
        byte[] png = Base64.getDecoder().decode(page.substring(at, page.indexOf('"', at)));
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        int w = img.getWidth(), h = img.getHeight();
        int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Types the password into the shown pay dialog and confirms. */
    protected static void payWithPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        dialog.findViewById(R.id.custom1_dialog_positiveButton).performClick();
    }
}
