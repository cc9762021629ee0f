package com.lanlafen.android.model;

/**
 * 图片上传结果 {status:"success", result:<url>, imgWidth, imgHeight}; position is set by the
 * uploader and orders the images.
 */
public class UploadImgModel implements Comparable<UploadImgModel> {

    public String status;
    public String result;
    public String imgWidth;
    public String imgHeight;
    public String position;

    /**
     * By position as a number, so "10" comes after "9".
     */
    @Override
    public int compareTo(UploadImgModel o) {
        return Integer.valueOf(position).compareTo(Integer.valueOf(o.position));
    }

}
