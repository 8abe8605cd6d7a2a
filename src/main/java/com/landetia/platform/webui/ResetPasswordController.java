package com.landetia.platform.webui;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.service.IdentityService;
import com.landetia.platform.auth.identity.service.IdentityServiceInternal;
import com.landetia.wx.rest.GenericResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * The reset-password form (resetPassword.html), reached without login: its POST changes the password through
 * the {@link IdentityService}, which checks the current password and the password configuration, and goes to
 * the login form; a refusal goes back to the form with the service's messages in the "error" parameter. The
 * identity keeps its state, except that an expired one is active again.
 */
@Controller
public class ResetPasswordController {

    public static final String RESET_PASSWORD_PATH = "/resetPassword";

    private final IdentityService identityService;

    private final IdentityServiceInternal identityServiceInternal;

    public ResetPasswordController(IdentityService identityService, IdentityServiceInternal identityServiceInternal) {
        this.identityService = identityService;
        this.identityServiceInternal = identityServiceInternal;
    }

    @GetMapping(RESET_PASSWORD_PATH)
    public String form() {
        // A forward stays inside the server, so the browser keeps the /resetPassword address while
        // the static page is served.
        return "forward:" + RESET_PASSWORD_PATH + ".html";
    }

    @PostMapping(RESET_PASSWORD_PATH)
    public String resetPassword(@RequestParam String username, @RequestParam String password,
            @RequestParam String newPassword, @RequestParam String confirmPassword, RedirectAttributes redirect) {
        // The username field is looked up as an e-mail. An unknown name gets a fresh identity
        // holding only that e-mail, so the service calls below always receive an identity.
        Identity identity = identityServiceInternal.findByEmail(username).getEntity();
        if (identity == null) {
            identity = new Identity();
            identity.setEmail(username);
        }
        // The current password from the form goes on the identity so that validatePassword can
        // check it.
        identity.setPassword(password);
        if (identity.getState() == IdentityState.EXPIRED) {
            identity.setState(IdentityState.ACTIVE);
        }
        GenericResponse<Void> response = identityService.validatePassword(identity, newPassword, confirmPassword);
        // The password is updated only after validation succeeds; otherwise the validation
        // messages become the error.
        if (response.isOk()) {
            response = identityService.updatePassword(identity, newPassword);
        }
        if (response.isOk()) {
            return "redirect:" + WebUiSecurityConfig.LOGIN_PAGE;
        }
        // Both values become query parameters of the redirect URL. No password is passed on, so
        // the form comes back with its password fields empty.
        redirect.addAttribute("username", username).addAttribute("error", String.join(" ", response.getMessages()));
        return "redirect:" + RESET_PASSWORD_PATH;
    }
}
