// Stand-in for PictureSelector 2.x PictureParameterStyle: colours and icons of the picker screen.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public boolean isOpenCompletedNumStyle;
    public int pictureStatusBarColor;
    public int pictureTitleBarBackgroundColor;
    public int pictureLeftBackIcon;
    public int pictureTitleUpResId;
    public int pictureTitleDownResId;
    public int pictureTitleTextColor;
    public int pictureFolderCheckedDotStyle;
    public int pictureCompleteTextColor;
    public int picturePreviewTextColor;
}
