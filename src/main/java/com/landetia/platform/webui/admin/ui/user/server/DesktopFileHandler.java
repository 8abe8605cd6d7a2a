/*
 * Servlet that moves desktop definitions in and out as JSON files. A POST takes a multipart upload
 * of at most 1 MB and puts the bytes on the session user data, where ApplicationGWTServiceImpl
 * later parses and applies them when an application is created. A GET serializes the desktop of
 * the application named by the applicationCode parameter and streams it as an attachment named
 * desktop.json. The container creates the servlet, so Spring beans are injected in init.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.wx.desktop.service.DesktopService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Desktop file handler.
 * This servlet is used for uploading desktop files and downloading exported desktops.
 */
public class DesktopFileHandler extends HttpServlet {

    private static final Logger logger = Logger.getLogger(DesktopFileHandler.class.getName());

    @Autowired
    SessionUserDataService sessionUserDataService;

    @Autowired
    DesktopService desktopService;

    /**
     * Shared across requests and used only to serialize the export in doGet.
     */
    ObjectMapper mapper = new ObjectMapper();

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Must run first so that getServletConfig and getServletContext work in later requests.
        super.init(config);

        // A servlet is created by the container, not by Spring, so the @Autowired fields are
        // filled here from the web application context of the servlet context.
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, config.getServletContext());
    }

    @Override
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) {
        logger.finer("Inside doPost");

        // Checked before parsing so that plain form posts are answered with 400 and a message.
        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        if (!isMultipart) {
            String message = "Desktop file upload handler received non-multipart request, expected multipart.";
            logger.info(message);
            writeToResponse(response, message);
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletContext servletContext = getServletConfig().getServletContext();
        // The container's temporary directory receives any parts too large to keep in memory.
        File repository = (File) servletContext.getAttribute("javax.servlet.context.tempdir");
        factory.setRepository(repository);

        ServletFileUpload fileUpload = new ServletFileUpload(factory);

        // Caps the whole request at 1024 * 1024 = 1,048,576 bytes, not each file; a larger request
        // raises SizeLimitExceededException, which is caught below.
        fileUpload.setSizeMax( 1024 * 1024);

        try {
            List<FileItem> items = fileUpload.parseRequest(request);
            if (items != null) {
                Iterator<FileItem> iter = items.iterator();
                // Every part, form fields included, goes to readFileItem, and each one overwrites
                // the session bytes, so the last part wins.
                while (iter.hasNext()) {
                    FileItem item = iter.next();

                    readFileItem(item);
                }
            } else {
                writeToResponse(response, "File not correctly uploaded");
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
        } catch (FileUploadBase.SizeLimitExceededException e) {
            logger.log(Level.WARNING, "File size exceeds the limit : 1 MB!! " + e.getMessage(), e);
            // HTTP 413 is returned because the upload exceeded the limit above.
            response.setStatus(413); // Request entity too large
        } catch (FileUploadException e) {
            logger.log(Level.WARNING, "Upload error: " + e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            String applicationCode = request.getParameter("applicationCode");
            Desktop desktop = desktopService.getApplicationDesktop(applicationCode);
            // When the application has no stored desktop, an empty Desktop is exported instead.
            Desktop export = desktop != null ? desktop.asClientObject(false) : new Desktop();
            // The application code is set on every export, including an empty one.
            export.setApplicationCode(applicationCode);
            byte[] file = mapper.writeValueAsBytes(export);

            // The export is written to a temporary file of its own before it is streamed, and
            // offered to the browser under the name desktop.json.
            String filePath = "desktop.json";
            // The temporary file gets a unique generated name; filePath serves only for the MIME
            // lookup and the download name.
            File downloadFile = File.createTempFile("desktop", ".json");
            FileUtils.writeByteArrayToFile(downloadFile, file);
            try (FileInputStream inStream = new FileInputStream(downloadFile);
                 ServletOutputStream outputStream = response.getOutputStream();    ) {
                // get absolute path of the application
                ServletContext context = getServletContext();
                // relativePath is only logged.
                String relativePath = getServletContext().getRealPath("");
                logger.info("relativePath = " + relativePath);

                // gets MIME type of the file
                String mimeType = context.getMimeType(filePath);
                if (mimeType == null) {
                    // set to binary type if MIME mapping not found
                    mimeType = "application/octet-stream";
                }
                logger.info("MIME type: " + mimeType);

                // modifies response
                response.setContentType(mimeType);
                // The length is taken from the temporary file, so it matches the bytes streamed
                // below.
                response.setContentLength((int) downloadFile.length());

                // forces download
                String headerKey = "Content-Disposition";
                String headerValue = String.format("attachment; filename=\"%s\"", filePath);
                response.setHeader(headerKey, headerValue);

                // copies the file to the response's output stream
                byte[] buffer = new byte[4096];
                int bytesRead = -1;

                // Copies the file in chunks of up to 4096 bytes until read returns -1 at end of
                // file.
                while ((bytesRead = inStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

            } finally {
                // Runs after try-with-resources has closed both streams, so the temporary file is
                // removed whether or not the copy succeeded.
                downloadFile.delete();
            }
        } catch (VaiUnauthorizedException e) {
            logger.log(Level.WARNING, "Desktop file download permission denied: " + e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Desktop file download error: " + e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
    }

    /**
     * On a writer failure the status is set to 500, but doPost then sets 400, which replaces it.
     */
    private static void writeToResponse(HttpServletResponse response, String message) {
        try {
            response.getWriter().write(message);
        } catch (IOException ioException) {
            logger.warning("Cannot write to response: " + ioException);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    private void readFileItem(FileItem item) {
        String fileName = item.getName();
        logger.finer("fileName is : " + fileName);
        String typeMime = item.getContentType();
        logger.finer("typeMime is : " + typeMime);
        // Used only for logging.
        int sizeInBytes = (int) item.getSize();
        logger.finer("Size in bytes is : " + sizeInBytes);
        // Loads the whole part into memory, which the 1 MB request limit keeps bounded.
        byte[] file = item.get();
        try {
            SessionUserData data = sessionUserDataService.getSessionUserData();
            data.setTempDesktopUpload(file);
            logger.finer("temporarily stored uploaded file on session");
        } catch (VaiUnknownAccountException e) {
            logger.log(Level.WARNING, "error getting session UserData: " + e.getMessage(), e);
        }
    }
}
