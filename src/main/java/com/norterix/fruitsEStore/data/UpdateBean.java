package com.norterix.fruitsEStore.data;

/** Reply of the version check; only code and message are read. */
public class UpdateBean extends BaseInfo {
}
