/*
 * Abstract activity that adds no members of its own to BaseToolsActivity.
 */
package com.base.project.base.activity

abstract class BaseFragmentManagerActivity : BaseToolsActivity()
