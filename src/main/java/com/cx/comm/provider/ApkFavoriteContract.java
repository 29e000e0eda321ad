/*
 * Defines the names that clients and ApkHZProvider share for the favorite-app table: content URI,
 * column names, projection, MIME types and database file details. All members are compile-time
 * constants except CONTENT_URI, which is built when the class initializes.
 */
package com.cx.comm.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.cx.zylib.client.core.ClientCore;

public final class ApkFavoriteContract {

    public static final class Columns implements BaseColumns {

        /**
         * Built during class initialization from the host package name, so ClientCore must already
         * be able to supply that name. The authority part must equal the one ApkHZProvider
         * registers in its URI_MATCHER.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + ClientCore.getInstance().getHostPackageName()
                + ".provider.ApkHZProvider/apk_favorite");
        
        /**
         * Column order here fixes the cursor indices when a query passes this array, for example
         * index 0 is _id and index 15 is update_time. Every name listed also appears in the
         * provider's projection map, so a query using this array passes the map check.
         */
        public static final String[] PROJECTION = new String[] {
                Columns._ID,
                Columns.PKGNAME,
                Columns.APPNAME,
                Columns.ICONURL,
                Columns.APKMD5,
                Columns.SIGNMD5,
                Columns.APKURL,
                Columns.APKVERCODE,
                Columns.APKVERNAME,
                Columns.APKSIZE,
                Columns.APKCHANNAME,
                Columns.CREATICONTYPE,
                Columns.APPTYPE,
                Columns.ISCREATESHORT,
                Columns.ISINSTALLOPEN,
                Columns.UPDATETIME,
                Columns.ISFIRSTOPEN
        };

        /**
         * getType returns the dir type for the table URI and the item type for a single-row URI.
         */
        public static final String APKHZ_DIR_TYPE = "vnd.android.cursor.dir/vnd.cx.android.favorite";
        public static final String APKHZ_ITEM_TYPE = "vnd.android.cursor.item/vnd.cx.android.favorite";

        public static final String DATABASE_NAME = "apkfavorite.db";
        /**
         * Raising this makes the helper's onUpgrade run, which drops and recreates the table and
         * discards all stored rows.
         */
        public static final int DATABASE_VERSION = 1;
        public static final String TABLE_NAME = "table_apkfavorite";

        public static final String PKGNAME = "pkg_name"; // 应用包名
        public static final String APPNAME = "app_name"; // 应用程序名称
        public static final String ICONURL = "icon_url"; // 应用程序图标
        public static final String APKMD5 = "apk_md5"; // 安装包 md5 值
        public static final String SIGNMD5 = "sign_md5"; // 签名md5
        public static final String APKURL = "apk_url";// 安装包下载地址
        public static final String APKVERCODE = "apk_ver_code"; // 版本号
        public static final String APKVERNAME = "apk_ver_name";// versionName 版本名称
        public static final String APKSIZE = "apk_size"; // 安装包大小
        public static final String APKCHANNAME = "apk_chan_name";// 打包渠道
        public static final String CREATICONTYPE = "creat_icon_type"; // 图标变化方式
        public static final String APPTYPE = "app_type"; // 应用类型
        public static final String ISCREATESHORT = "is_create_short";// 是否生成快捷方式
        public static final String ISINSTALLOPEN = "is_install_open";// 是否安装提示打开
        /**
         * Stored as a number, and insert defaults it to 0 when absent. ApkFavorite has no field
         * for it.
         */
        public static final String ISFIRSTOPEN = "is_first_open";// 是否第一次打开

        /**
         * Holds System.currentTimeMillis() set by the provider on insert and update when the
         * caller gives none. It is also the default sort key for queries.
         */
        public static final String UPDATETIME = "update_time"; // 最后修改时间
    }
}
