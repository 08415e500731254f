package com.example.module_fangroup.dialog

/** The real-love sheet's exit menu, the same as the list's. */
class GoOutFanGroupDialog : GoOutOneDialog()
