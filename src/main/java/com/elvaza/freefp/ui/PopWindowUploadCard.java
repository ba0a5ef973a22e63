package com.elvaza.freefp.ui;

/**
 * 上传认证卡片的弹出界面：拍照或从相册选择，与选择头像的弹出界面相同
 * 
 * 拍照返回 2000，相册返回 3000，附带 "imgUrl"（图片的本地路径）；取消时不设结果。
 */
public class PopWindowUploadCard extends SelectPicPopupWindow {
}
