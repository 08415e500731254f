/*
 * Holds one report option: its text and whether the user has selected it.
 */
package com.example.basebean.bean

data class ReportBean (
    var isSelect:Boolean,
    var content:String);
