package com.baidu.rigel.activities;

/** The map page of a location message; extras "title" and "url". */
public class MapWebViewActivity extends ChatWebViewActivity {
}
