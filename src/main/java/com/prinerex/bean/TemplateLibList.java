/*
 * The public field template holds the list; getTemplates and setTemplates read and write that same
 * field despite the plural name.
 */
package com.prinerex.bean;

import java.util.List;

public class TemplateLibList {
    public List<TemplateInfo> template;

    public List<TemplateInfo> getTemplates() {
        return template;
    }

    public void setTemplates(List<TemplateInfo> templates) {
        this.template = templates;
    }
}
