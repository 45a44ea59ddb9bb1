/*
 * Holds the details activity as a public property and keeps the FragmentContainerHelper private,
 * declaring nothing else.
 */
package com.obdevel.user.ui.tech.help

import com.obdevel.user.ui.tech.TechDetailsActivity

import net.lucode.hackware.magicindicator.FragmentContainerHelper

class TechDetailsScrollUtils(val activity :TechDetailsActivity,private val fragmentContainerHelper :FragmentContainerHelper)
