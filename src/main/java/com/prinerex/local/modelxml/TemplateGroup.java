/*
 * Pairs a group name with a list of template models.
 */
package com.prinerex.local.modelxml;

import java.util.ArrayList;

public class TemplateGroup {
    public String name;
    public ArrayList<TemplateModel> templates;
}
