/*
 * Enumerates audit permissions, with IDENTITY as its only constant.
 */
package com.landetia.platform.auth.security.audit.api;

/**
 * Audit permissions
 */
public enum AuditPermission {
  IDENTITY;
}
