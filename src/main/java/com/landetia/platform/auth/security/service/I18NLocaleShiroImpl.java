package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.localization.I18NLocale;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.subject.support.WebDelegatingSubject;
import org.springframework.stereotype.Component;

@Component
public class I18NLocaleShiroImpl implements I18NLocale {

	private static final Logger logger = LoggerFactory.getLogger(I18NLocaleShiroImpl.class);
    public static final String DEFAULT_LOCALE = "en";

	@Override
    /**
     * Returns the local under the subject running under a security session.
     * The subject can have a principals (once authenticated) or it can be a webdelegating subject (before being authenticated) getting data from the web environment
     * For performance, the subject principals will keep the user locale: no need to retrieve it from cookies for all the rest.
     * @return The Locale for the current logged in user.
     *
     */
    public Locale getLocale() {
        // Every failure path falls back to "en".
        String locale = DEFAULT_LOCALE;
        try{
            Subject subject = SecurityUtils.getSubject();
            // Authenticated subjects read the locale from the session principal, so cookies are
            // not read on every call.
            if (subject.getPrincipals() != null) {
                locale = getLocaleFromSession(subject);
            }
            else if(subject instanceof WebDelegatingSubject) {
                locale = getLocaleFromCookie(subject);
            }
        }
		catch (UnavailableSecurityManagerException e) {
			// Attempting to get the subject before the security manager is built (at startup mainly) get the default locale
			logger.debug("Attempting to get the subject before the security manager is built: {}",e.getMessage());
            }
        catch (Exception ex) {
            // Any other failure is logged and the default locale is used.
            logger.warn("Failed getting the locale: {}", ex.getMessage(), ex);
        }

		// The string is used as a language only; a value with a region part is not split.
		return new Locale(locale);
	}

    private static String getLocaleFromSession(Subject subject) {
        SessionUserDataPrincipal sessionUserDataPrincipal = subject.getPrincipals().oneByType(SessionUserDataPrincipal.class);
        // With no principal or no stored locale, the default is used.
        if(sessionUserDataPrincipal != null && sessionUserDataPrincipal.getSessionUserData().getLocale() != null) {
            return sessionUserDataPrincipal.getSessionUserData().getLocale();
        }
        else{
            return DEFAULT_LOCALE;
        }
    }

    private static String getLocaleFromCookie(Subject subject) {
        ServletRequest request = ((WebDelegatingSubject)subject).getServletRequest();
        if(request instanceof HttpServletRequest) {
            HttpServletRequest httpServletRequest = (HttpServletRequest)request;
            Cookie[] cookies = httpServletRequest.getCookies();
            if(cookies == null) return DEFAULT_LOCALE;
            for (Cookie cookie : cookies) {
                // Only the first "user-locale" cookie counts, and an empty value gives the
                // default.
                if ("user-locale".equals(cookie.getName())) {
                    if (StringUtils.isEmpty(cookie.getValue())) {
                        return DEFAULT_LOCALE;
                    } else {
                        return cookie.getValue();
                    }
                }
            }
            // Cookie not found.
            return DEFAULT_LOCALE;
		}
		else {
            return DEFAULT_LOCALE;
        }
    }
}
