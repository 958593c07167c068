/*
 * Carries one public token string, with no logic or checks.
 */
package com.prinerex.old.model;

public class ModelOneKeyResultInfo {
    public String token;
}
