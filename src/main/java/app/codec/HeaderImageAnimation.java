/*
 * Fades the header image to 60% opacity over 300 ms on the standard curve when run;
 * LoginLayoutBinding.setErrorVisible(false) puts it back to full opacity.
 */
package app.codec;

/**
 * Dims the background image behind an error.
 */
final class HeaderImageAnimation implements Runnable {
    private final HeaderImageView headerImage;

    HeaderImageAnimation(LoginActivity activity, HeaderImageView headerImage) {
        this.headerImage = headerImage;
    }

    @Override
    public void run() {
        headerImage.animate().alpha(0.6f).setDuration(300).setInterpolator(Interpolators.standard()).start();
    }
}
