package com.cx.comm.download;

/**
 * Base of the beans that describe a downloadable package.
 */
public class DownloadBean {
}
