package at.lineapp.desktop.ui.utils;

import at.int32.sweaty.ui.controls.Avatar;
import at.int32.sweaty.ui.utils.ImageUtils;
import at.lineapp.desktop.config.Settings;
import at.lineapp.lineapplib.utils.text.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Wraps different Dialogs
 */
public class DialogHandler {

    /**
     * Opens Avatar picker
     *
     * @param avatar avatar
     */
    public static void openAvatarPicker(Avatar avatar) {
        openAvatarPicker(avatar, null);
    }

    /**
     * Opens Avatar picker with call after Operation
     *
     * @param avatar avatar
     * @param runAfterOperation task run after the avatar was saved
     */
    public static void openAvatarPicker(Avatar avatar, Runnable runAfterOperation) {
        // The dialog is parented to the currently active shell and lists only .png and .jpg files.
        FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
        dialog.setFilterExtensions(new String[]{"*.png", "*.jpg"});
        String filePath = dialog.open();
        // A null path means the user cancelled, and nothing changes.
        if (filePath != null) {
            loadAndSaveAvatarAsBase64(avatar, filePath, runAfterOperation);
        }
    }

    /**
     * Reads image at filePath and loads it into Avatar
     *
     * @param avatar avatar
     * @param filePath file
     * @param runAfterOperation task
     */
    private static void loadAndSaveAvatarAsBase64(Avatar avatar, String filePath, Runnable runAfterOperation) {
        try {
            File file = new File(filePath);

            /* doublecheck */
            if (!file.exists()) return;

            /* read image from disk and scale manually */
            Image image = ImageUtils.getImage(Files.readAllBytes(file.toPath()), 125, 125);
            // The 125x125 image is shown before it is stored. If encoding or saving then fails,
            // the avatar shows the new image while the setting keeps its old value.
            avatar.image(image);

            ImageLoader loader = new ImageLoader();
            // The image is re-encoded as PNG whatever its source format, so a .jpg is stored as
            // PNG bytes.
            loader.data = new ImageData[] { image.getImageData() };

            /* save image as base64 */
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            loader.save(baos, SWT.IMAGE_PNG);

            // Stored under the "avatar" key as Base64 of the PNG bytes, then written out.
            Settings.instance().put("avatar", Base64.encode(baos.toByteArray()));
            Settings.instance().save();

            // Runs only after a successful save. Any exception above skips it.
            if (runAfterOperation != null)
                runAfterOperation.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
