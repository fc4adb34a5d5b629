package com.alletia.optimus.activities

/**
 * Intent extra holding the equipment selected in MachineListActivity.
 */
const val KEY_EQUIPMENT = "equipment"
