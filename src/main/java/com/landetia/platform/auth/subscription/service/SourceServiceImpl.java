/*
 * Manages sources and their locale display names behind permission checks: reads accept READ or
 * ADMIN on VIEW_CONTEXT, and every create, update or delete requires ADMIN. Refusals and bad input
 * come back as GenericResponse statuses (UNAUTHORIZED, CLIENT_ERROR, not found). Rows are loaded
 * through the source, display-name and view-context repositories, and SourceMapper turns them into
 * API objects. Callers name sources by code while display-name rows store source ids, so the
 * display-name methods build a full map of all sources on each call to translate between them.
 */
package com.landetia.platform.auth.subscription.service;

import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.security.service.PermissionService;
import com.landetia.platform.auth.subscription.api.resource.LocaleName;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.platform.auth.subscription.api.service.SourceService;
import com.landetia.platform.auth.subscription.entity.SourceDb;
import com.landetia.platform.auth.subscription.entity.SourceDisplayNameDb;
import com.landetia.platform.auth.subscription.mapper.SourceMapper;
import com.landetia.platform.auth.subscription.repository.SourceDisplayNameRepository;
import com.landetia.platform.auth.subscription.repository.SourceRepository;
import com.landetia.platform.auth.subscription.repository.ViewContextRepository;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class-level annotation sets readOnly = true for the read methods; each writing method
 * repeats the annotation without that flag.
 */
@SubscriptionTx(readOnly = true)
public class SourceServiceImpl implements SourceService {
    @Autowired
    I18NMessages<GenericMessages> genericMessages;

    @Autowired
    PermissionService permissionService;

    @Autowired
    SourceRepository sourceRepository;

    @Autowired
    SourceDisplayNameRepository sourceDisplayNameRepository;

    @Autowired
    ViewContextRepository viewContextRepository;

    @Autowired
    SourceMapper sourceMapper;

    @Override
    public GenericResponse<List<Source>> findAllSources() {
        // Either permission is enough to read; both checks run even when the first passes.
        boolean permittedRead = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        Iterable<SourceDb> sourceDbs = sourceRepository.findAll();
        return new GenericResponse<>(sourceMapper.mapSourceDbs(sourceDbs));
    }

    @Override
    public GenericResponse<Source> findSource(String sourceCode) {
        boolean permittedRead = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN);
        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        // An unknown code gives a null SourceDb, which the mapper turns into a null payload inside
        // a normal response rather than a not-found status.
        SourceDb sourceDb = sourceRepository.findByCode(sourceCode);
        return new GenericResponse<>(sourceMapper.mapSourceDb(sourceDb));
    }

    @Override
    @SubscriptionTx
    public GenericResponse<Long> createSource(String sourceCode) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        // Codes must be unique: an existing code yields CLIENT_ERROR with a unique-constraint
        // message naming the code, and nothing is saved.
        if (sourceRepository.findByCode(sourceCode) != null) {
            List<String> messages = new ArrayList<>();
            messages.add(
                    genericMessages.get().uniqueConstraint(genericMessages.get().source(), sourceCode));
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }

        SourceDb sourceDb = new SourceDb();
        sourceDb.setCode(sourceCode);
        // The type name is set to the code itself, so a source created with code web reports type
        // web.
        sourceDb.setTypeName(sourceCode);
        SourceDb persisted = sourceRepository.save(sourceDb);

        // The id is read from the instance returned by save, not from the sourceDb built above.
        return GenericResponse.ok(persisted.getId());
    }

    @Override
    @SubscriptionTx
    public GenericResponse<Void> deleteSource(Long sourceId) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        SourceDb existing = sourceRepository.findOne(sourceId);
        if (existing == null) {
            return GenericResponse.notFound();
        }

        // A source still counted by any view context cannot be deleted; the request ends with
        // CLIENT_ERROR before anything is removed.
        int count = viewContextRepository.findCountViewContextSource(sourceId);
        if (count > 0) {
            List<String> messages = new ArrayList<>();
            messages.add(
                    genericMessages.get().uniqueConstraint(genericMessages.get().viewContext(), genericMessages.get().source()));
            return new GenericResponse<Void>(ResponseStatus.CLIENT_ERROR, messages);
        }

        // Display names are removed before the source itself, so no name row is left holding the
        // id of a deleted source.
        List<SourceDisplayNameDb> sourceDisplayNameDbs = sourceDisplayNameRepository.findBySourceId(sourceId);
        if (CollectionUtils.isNotEmpty(sourceDisplayNameDbs)) {
            sourceDisplayNameRepository.delete(sourceDisplayNameDbs);
        }
        sourceRepository.delete(existing);
        return GenericResponse.ok();
    }

    @Override
    @SubscriptionTx
    public GenericResponse<Void> persistSourceLocaleNames(List<LocaleName> localeNames) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        Set<String> notFoundCodes = new HashSet<>();
        // One query loads every source into a code-to-id map, so each input needs no separate
        // source lookup.
        Map<String, Long> sourceCodeLookup = buildSourceCodeLookup();
        List<SourceDisplayNameDb> sourceDisplayNameDbs = new ArrayList<>();
        for (LocaleName localeName : localeNames) {
            Long sourceId = sourceCodeLookup.get(localeName.getCode());
            if (sourceId == null) {
                notFoundCodes.add(localeName.getCode());
                continue;
            }

            // An existing row for the same source and locale is reused and given the new name;
            // otherwise a new row is built, so each input sets one name per source and locale.
            SourceDisplayNameDb sourceDisplayNameDb = sourceDisplayNameRepository
                    .findBySourceIdAndLocale(sourceId,
                            localeName.getLocale());
            if (sourceDisplayNameDb == null) {
                sourceDisplayNameDb = new SourceDisplayNameDb();
                sourceDisplayNameDb.setSourceId(sourceId);
                sourceDisplayNameDb.setLocale(localeName.getLocale());
            }
            sourceDisplayNameDb.setDisplayName(localeName.getName());
            sourceDisplayNameDbs.add(sourceDisplayNameDb);
        }
        // Unknown codes are collected across the whole input and reported together, and the batch
        // save is then skipped. For example, codes web, app and xyz with xyz unknown return one
        // CLIENT_ERROR message listing xyz.
        if (CollectionUtils.isNotEmpty(notFoundCodes)) {
            List<String> messages = new ArrayList<>();
            messages.add(genericMessages.get().resourceNotFound(genericMessages.get().source(),
                    StringUtils.join(notFoundCodes, ", ")));
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
        }
        sourceDisplayNameRepository.save(sourceDisplayNameDbs);
        return GenericResponse.ok();
    }

    @Override
    @SubscriptionTx
    public GenericResponse<Void> deleteSourceLocaleName(LocaleName localeName) {
        if (!permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN)) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        // An unknown code, or a source with no name in that locale, still returns ok, so deleting
        // a missing name is not an error.
        SourceDb sourceDb = sourceRepository.findByCode(localeName.getCode());

        SourceDisplayNameDb sourceDisplayNameDb = sourceDb != null
                ? sourceDisplayNameRepository.findBySourceIdAndLocale(sourceDb.getId(), localeName.getLocale())
                : null;
        if (sourceDisplayNameDb != null) {
            sourceDisplayNameRepository.delete(sourceDisplayNameDb);
        }
        return GenericResponse.ok();
    }

    @Override
    public GenericResponse<List<LocaleName>> findAllSourceLocales() {
        boolean permittedRead = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN);

        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        // The id-to-code map lets the mapper give each display name its source code and drop rows
        // whose source has none.
        Map<Long, String> sourceLookup = buildSourceLookup();
        Iterable<SourceDisplayNameDb> sourceDisplayNameDbs = sourceDisplayNameRepository.findAll();
        List<LocaleName> localeNames = sourceMapper.mapSourceDisplayNameDbs(sourceDisplayNameDbs, sourceLookup);
        return new GenericResponse<>(localeNames);
    }

    @Override
    public GenericResponse<List<LocaleName>> findSourceLocale(String locale) {
        boolean permittedRead = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.READ);
        boolean permittedAdmin = permissionService.isPermitted(GenericPermission.VIEW_CONTEXT, GenericPermission.ADMIN);

        if (!permittedRead && !permittedAdmin) {
            return new GenericResponse<>(ResponseStatus.UNAUTHORIZED);
        }

        Map<Long, String> sourceLookup = buildSourceLookup();
        // Works like findAllSourceLocales but only over rows of one locale.
        Iterable<SourceDisplayNameDb> sourceDisplayNameDbs = sourceDisplayNameRepository.findByLocale(locale);
        List<LocaleName> localeNames = sourceMapper.mapSourceDisplayNameDbs(sourceDisplayNameDbs, sourceLookup);
        return new GenericResponse<>(localeNames);
    }

    /**
     * Maps every source id to its code so stored display-name rows can be turned into code-based
     * LocaleName objects.
     */
    protected Map<Long, String> buildSourceLookup() {
        Iterable<SourceDb> sourceDbs = sourceRepository.findAll();
        Map<Long, String> sourceLookup = new HashMap<>();
        for (SourceDb sourceDb : sourceDbs) {
            sourceLookup.put(sourceDb.getId(), sourceDb.getCode());
        }
        return sourceLookup;
    }

    /**
     * Reverse of buildSourceLookup. If two sources shared a code, the one iterated last would win;
     * createSource refuses a code that already exists.
     */
    protected Map<String, Long> buildSourceCodeLookup() {
        Iterable<SourceDb> sourceDbs = sourceRepository.findAll();
        Map<String, Long> sourceCodeLookup = new HashMap<String, Long>();
        for (SourceDb sourceDb : sourceDbs) {
            sourceCodeLookup.put(sourceDb.getCode(), sourceDb.getId());
        }
        return sourceCodeLookup;
    }
}
